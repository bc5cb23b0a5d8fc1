/*
 * Applies an artist-list result on the owner's handler. What happens depends on the owner's
 * loadState at the moment the task runs, so a load cancelled in the meantime is honoured.
 */
package com.obmelio.jp.musicplayer;

import com.obmelio.MediaItemList;

class ArtistListRunnable implements Runnable {
    final ArtistListCallback callback;
    final MediaItemList items;
    ArtistListRunnable(ArtistListCallback callback, MediaItemList items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        // DOING passes code 5 to generateListAdapter and then calls onArtistListLoaded. CANCEL
        // calls onLoadCanceled, and other states discard the list.
        if (this.callback.owner.loadState == SyncState.DOING){
            this.callback.owner.generateListAdapter(5, this.items);                            
            this.callback.owner.onArtistListLoaded();            
        } else if (this.callback.owner.loadState == SyncState.CANCEL) {
            this.callback.owner.onLoadCanceled();
        }
    }
    
}
