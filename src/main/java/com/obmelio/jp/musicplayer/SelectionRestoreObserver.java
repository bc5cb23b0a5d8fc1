/*
 * Restores the owner list's scroll position after its adapter data changes. Each change
 * notification posts a delayed SelectionRestoreRunnable to the list view.
 */
package com.obmelio.jp.musicplayer;

import android.database.DataSetObserver;

import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;

class SelectionRestoreObserver extends DataSetObserver {
    
    final LibraryListFragment owner;

    SelectionRestoreObserver(LibraryListFragment owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onChanged() {
        super.onChanged();      
        // Each change schedules its own restore, delayed by DELAY_TIME_SET_SELECTION milliseconds
        // on the list view's message queue.
        this.owner.listView.postDelayed(new SelectionRestoreRunnable(this), 
                BaseListFragment.DELAY_TIME_SET_SELECTION);        
    }
    
}
