/*
 * Scroll listener that tells the owner fragment when the user starts dragging the list with a
 * finger. Per-frame onScroll calls are ignored.
 */
package com.obmelio.jp.musicplayer;

import android.widget.AbsListView;

class ScrollIdleListener implements AbsListView.OnScrollListener {
    
    final LibraryListFragment owner;
    
    ScrollIdleListener(LibraryListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the touch-scroll state is reported. Fling and idle transitions do nothing.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            this.owner.onTouchScrollStarted();
        }

    }

}
