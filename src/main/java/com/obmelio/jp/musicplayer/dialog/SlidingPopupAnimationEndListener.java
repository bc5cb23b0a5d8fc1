/*
 * Animation listener that sets animating to false on its AnimatedPopup in onAnimationEnd and does
 * nothing in onAnimationStart or onAnimationRepeat.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.animation.Animation;

class SlidingPopupAnimationEndListener implements Animation.AnimationListener {
	final AnimatedPopup popup;
	
	SlidingPopupAnimationEndListener(final AnimatedPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onAnimationEnd(final Animation animation) {
		popup.animating = false;
	}
	
	@Override
	public void onAnimationRepeat(final Animation animation) {
	}
	
	@Override
	public void onAnimationStart(final Animation animation) {
	}
}
