/*
 * Posts a library callback's list to the owner fragment's handler as an IdListRunnable. It carries
 * along the id fixed at construction, and the status argument is ignored.
 */
package com.obmelio.jp.musicplayer;

import com.obmelio.IHDLibraryCallback;
import com.obmelio.MediaItemList;

class IdListCallback implements IHDLibraryCallback {
    final LibraryListFragment owner;
    final long id;
    
    IdListCallback(LibraryListFragment owner, long id) {
        this.owner = owner;
        this.id = id;
    }
    
    @Override
    public void callback(int status, MediaItemList list) {
        this.owner.handler.post(new IdListRunnable(this, list));
    }
}
