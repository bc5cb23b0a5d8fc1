/*
 * Applies a folder-list result when the posted task runs. It reads the owner's loadState at that
 * moment, so a load cancelled while the task was queued is not shown.
 */
package com.obmelio.jp.musicplayer;

import com.obmelio.MediaItemList;

class FolderListRunnable implements Runnable{
    final FolderListCallback callback;
    final MediaItemList items;
    
    FolderListRunnable(FolderListCallback callback, MediaItemList items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        // DOING builds the adapter with code 2 and then calls onFolderListLoaded. CANCEL calls
        // onLoadCanceled, and any other state leaves the list unused.
        if (this.callback.owner.loadState == SyncState.DOING){
            this.callback.owner.generateListAdapter(2, this.items);                           
            this.callback.owner.onFolderListLoaded();                 
        }else if (this.callback.owner.loadState == SyncState.CANCEL) {
            this.callback.owner.onLoadCanceled();
        }
    }}
