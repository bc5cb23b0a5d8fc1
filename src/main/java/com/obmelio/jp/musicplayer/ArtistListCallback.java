/*
 * Forwards a library callback's list to the owner fragment by posting an ArtistListRunnable to its
 * handler. The status argument is not used.
 */
package com.obmelio.jp.musicplayer;

import com.obmelio.IHDLibraryCallback;
import com.obmelio.MediaItemList;

class ArtistListCallback implements IHDLibraryCallback {
    final LibraryListFragment owner;
    
    ArtistListCallback(LibraryListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void callback(int status, MediaItemList list) {
        this.owner.handler.post(new ArtistListRunnable(this, list));
    }
}
