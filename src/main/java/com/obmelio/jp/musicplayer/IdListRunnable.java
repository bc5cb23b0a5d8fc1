/*
 * Delivers the list together with the id held by IdListCallback to onIdListLoaded. Unlike the
 * other list runnables, it does not check loadState first.
 */
package com.obmelio.jp.musicplayer;

import com.obmelio.MediaItemList;

class IdListRunnable implements Runnable {
    
    final IdListCallback callback;
    final MediaItemList items;
    
    IdListRunnable(IdListCallback callback, MediaItemList items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        this.callback.owner.onIdListLoaded(this.items, this.callback.id);
    }
}
