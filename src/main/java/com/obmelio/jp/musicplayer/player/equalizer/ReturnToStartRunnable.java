/*
 * Marks the layout as returning and animates its target from the current offset plus top padding
 * back to the start position.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

class ReturnToStartRunnable implements Runnable {
    final CustomSwipeRefreshLayout layout;

    ReturnToStartRunnable(CustomSwipeRefreshLayout layout){
        this.layout = layout;
    }

    public void run() {
        layout.mReturningToStart = true;
        layout.animateOffsetToStartPosition(layout.mCurrentTargetOffsetTop + layout.getPaddingTop(),
                layout.mReturnToStartPositionListener);
    }
}
