package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.animation.Animation;

/**
 * Once the shrink ends, the stored percentage is cleared.
 */
class ResetPercentageAnimationListener extends SwipeAnimationListener {
    final CustomSwipeRefreshLayout layout;

    ResetPercentageAnimationListener(CustomSwipeRefreshLayout layout){
        super(layout);
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation){
        // Once the target content has returned to its start position, reset
        // the target percentage to 0
        layout.mCurrPercentage = 0;
    }
}
