/*
 * Applies a genre-list result on the owner's handler. The decision is based on the owner's
 * loadState at run time, not at delivery time.
 */
package com.obmelio.jp.musicplayer;

import com.obmelio.MediaItemList;

class GenreListRunnable implements Runnable {
    final GenreListCallback callback;
    final MediaItemList items;
    
    GenreListRunnable(GenreListCallback callback, MediaItemList items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        // DOING passes code 6 to generateListAdapter and then calls onGenreListLoaded. CANCEL
        // calls onLoadCanceled, and other states drop the list.
        if (this.callback.owner.loadState == SyncState.DOING){
            this.callback.owner.generateListAdapter(6, this.items);
            this.callback.owner.onGenreListLoaded();                      
        } else if (this.callback.owner.loadState == SyncState.CANCEL) {
            this.callback.owner.onLoadCanceled();
        }
    } 
}
