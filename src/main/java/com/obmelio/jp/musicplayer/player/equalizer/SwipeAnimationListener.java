/*
 * Implements every Animation.AnimationListener callback as empty, so a subclass overrides only the
 * one it needs; the constructor takes a layout but never stores it.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.animation.Animation;

/**
 * An animation listener of a CustomSwipeRefreshLayout that does nothing; subclasses act at the
 * end.
 */
class SwipeAnimationListener implements Animation.AnimationListener {

    SwipeAnimationListener(CustomSwipeRefreshLayout layout) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
