/*
 * Shrinks the layout's progress bar by animating its radius fraction from mFromPercentage down to
 * 0.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ProgressFadeAnimation extends Animation{
    final CustomSwipeRefreshLayout layout;

    ProgressFadeAnimation(CustomSwipeRefreshLayout layout){
        this.layout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        float alpha;
        float startingAlpha = layout.mFromPercentage;
        float endingAlpha = 0.0f;
        // Linear in time; e.g. from 0.8 at interpolated time 0.25 the fraction is 0.8 - 0.8 * 0.25
        // = 0.6.
        alpha = startingAlpha + ((endingAlpha - startingAlpha) * interpolatedTime);
        layout.mProgressBar.setRadiusFraction(alpha);
    }
}
