/*
 * Moves the layout's target view from mFrom back to mOriginalOffsetTop as interpolated time runs
 * from 0 to 1, without letting its top go above 0.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class OffsetAnimation extends Animation {
    final CustomSwipeRefreshLayout layout;

    OffsetAnimation(CustomSwipeRefreshLayout layout){
        this.layout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        int targetTop = 0;
        // When the start already equals the original top, targetTop stays 0.
        if (layout.mFrom != layout.mOriginalOffsetTop) {
            targetTop = (layout.mFrom + (int)((layout.mOriginalOffsetTop - layout.mFrom) * interpolatedTime));
        }
        int offset = targetTop - layout.mTarget.getTop();
        final int currentTop = layout.mTarget.getTop();
        // E.g. top 10 with offset -25 would reach -15, so the offset becomes -10.
        if (offset + currentTop < 0) {
            offset = 0 - currentTop;
        }
        layout.setTargetOffsetTopAndBottom(offset);
    }
}
