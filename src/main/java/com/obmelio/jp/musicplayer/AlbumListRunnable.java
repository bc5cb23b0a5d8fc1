/*
 * Applies a list delivered through AlbumListCallback. It checks the owner's loadState when the
 * posted task runs, not when the result arrived.
 */
package com.obmelio.jp.musicplayer;

import com.obmelio.MediaItemList;

class AlbumListRunnable implements Runnable {
    final AlbumListCallback callback;
    final MediaItemList items;
    
    AlbumListRunnable(AlbumListCallback callback, MediaItemList items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        // DOING builds the adapter with code 4 and then reports that loading is done. CANCEL
        // reports cancellation, and any other state drops the list.
        if (this.callback.owner.loadState == SyncState.DOING) {
            this.callback.owner.generateListAdapter(4, this.items);
            this.callback.owner.onAlbumListLoaded();
        } else if (this.callback.owner.loadState == SyncState.CANCEL) {
            this.callback.owner.onLoadCanceled();
        }
    }
}
