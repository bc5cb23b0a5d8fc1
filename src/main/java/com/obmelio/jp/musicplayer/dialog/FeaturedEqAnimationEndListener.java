/*
 * Animation listener that clears the AnimatedPopup's animating flag in onAnimationEnd and leaves
 * the start and repeat events empty.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.animation.Animation;

class FeaturedEqAnimationEndListener implements Animation.AnimationListener {
	final AnimatedPopup manager;
	FeaturedEqAnimationEndListener(final AnimatedPopup manager) {
		this.manager = manager;
	}
	
	@Override public void onAnimationEnd(final Animation animation) {
		manager.animating = false;
	}
	
	@Override public void onAnimationRepeat(final Animation animation) {
	}
	
	@Override public void onAnimationStart(final Animation animation) {
	}
}
