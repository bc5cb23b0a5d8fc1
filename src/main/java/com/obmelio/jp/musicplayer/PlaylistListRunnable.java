/*
 * Applies a playlist-list result on the owner's handler. It checks the owner's loadState when the
 * task runs, so a cancellation made while the task was queued takes effect.
 */
package com.obmelio.jp.musicplayer;

import com.obmelio.MediaItemList;

class PlaylistListRunnable implements Runnable {
    final PlaylistListCallback callback;
    final MediaItemList items;
    
    PlaylistListRunnable(PlaylistListCallback callback, MediaItemList items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        // DOING builds the adapter with code 1 and then calls onPlaylistListLoaded. CANCEL calls
        // onLoadCanceled, and other states drop the list.
        if (this.callback.owner.loadState == SyncState.DOING){
            this.callback.owner.generateListAdapter(1, this.items);
            this.callback.owner.onPlaylistListLoaded();
        }else if (this.callback.owner.loadState == SyncState.CANCEL) {
            this.callback.owner.onLoadCanceled();
        }
    }

}
