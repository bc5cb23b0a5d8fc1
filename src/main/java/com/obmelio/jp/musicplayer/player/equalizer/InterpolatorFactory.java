/*
 * Hands out a new AccelerateDecelerateInterpolator on each call; the private constructor keeps the
 * class from being instantiated.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The easing of the refresh ripple's rings: slow at both ends.
 */
final class InterpolatorFactory {

    private InterpolatorFactory() {
    }

    static Interpolator create() {
        return new AccelerateDecelerateInterpolator();
    }
}
