package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.animation.Animation;

/**
 * Once the return animation ends, the stored target offset is cleared.
 */
class ResetOffsetAnimationListener extends SwipeAnimationListener {
    final CustomSwipeRefreshLayout layout;

    ResetOffsetAnimationListener(CustomSwipeRefreshLayout layout){
        super(layout);
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation){
        // Once the target content has returned to its start position, reset
        // the target offset to 0
        layout.mCurrentTargetOffsetTop = 0;
    }
}
