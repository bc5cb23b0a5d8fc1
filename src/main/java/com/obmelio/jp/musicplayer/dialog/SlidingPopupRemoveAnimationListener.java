/*
 * When an animation ends, this listener takes its AnimatedPopup view out of the context's
 * WindowManager, calls onPopupRemoved if a callback exists, and resets animating to false.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.content.Context;
import android.view.WindowManager;
import android.view.animation.Animation;

class SlidingPopupRemoveAnimationListener implements Animation.AnimationListener {
	final AnimatedPopup popup;
	
	SlidingPopupRemoveAnimationListener(final AnimatedPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onAnimationEnd(final Animation animation) {
		((WindowManager) popup.m_context.getSystemService(Context.WINDOW_SERVICE)).removeView(popup);
		// The callback may be null, in which case only the removal and the flag reset happen.
		if (popup.callback != null) {
			popup.callback.onPopupRemoved();
		}
		// The flag is cleared only after the view is removed and the callback has returned.
		popup.animating = false;
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}
}
