/*
 * Runnable that calls notifyDataSetChanged on the adapter given at construction when it runs. The
 * notification can therefore be posted to a handler or a view queue.
 */
package com.obmelio.jp.musicplayer;

class NotifyDataChangedRunnable implements Runnable {
    
    final LibraryListFragment owner;
    final ListAdapter adapter;
    
    NotifyDataChangedRunnable(LibraryListFragment owner, ListAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }
    
    @Override
    public void run() {
        this.adapter.notifyDataSetChanged();        
    }
}
