/*
 * Forwards a library callback's list to the owner fragment by posting a GenreListRunnable to its
 * handler. The status argument is ignored.
 */
package com.obmelio.jp.musicplayer;

import com.obmelio.IHDLibraryCallback;
import com.obmelio.MediaItemList;

class GenreListCallback implements IHDLibraryCallback {
    final LibraryListFragment owner;
    
    GenreListCallback(LibraryListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void callback(int status, MediaItemList list) {
        this.owner.handler.post(new GenreListRunnable(this, list));
    }
}
