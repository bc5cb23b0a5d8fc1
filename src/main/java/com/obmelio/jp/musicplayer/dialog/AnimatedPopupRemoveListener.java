/*
 * At the end of an animation, this listener removes its AnimatedPopup view through the context's
 * WindowManager, calls onPopupRemoved if a callback is set, and then resets animating.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.content.Context;
import android.view.WindowManager;
import android.view.animation.Animation;

class AnimatedPopupRemoveListener implements Animation.AnimationListener {
	final AnimatedPopup manager;
	AnimatedPopupRemoveListener(final AnimatedPopup manager) {
		this.manager = manager;
	}
	
	@Override public void onAnimationEnd(final Animation animation) {
		((WindowManager) manager.m_context.getSystemService( Context.WINDOW_SERVICE )).removeView( manager );
		// A null callback is allowed and simply skips the notification.
		if ( manager.callback != null )
			manager.callback.onPopupRemoved();
		// The flag is reset only after removal and notification, so code reading it sees true
		// until both are done.
		manager.animating = false;
	}
	
	@Override public void onAnimationRepeat(final Animation animation) {
	}
	
	@Override public void onAnimationStart(final Animation animation) {
	}
}
