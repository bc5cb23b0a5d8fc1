/*
 * Hides both activity overlays once the animation ends; start and repeat events are ignored.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;
import android.view.animation.Animation;

class HideViewsAnimationListener implements Animation.AnimationListener {
	final MusicPlayerActivity activity;

	HideViewsAnimationListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE rather than GONE keeps the overlays' layout space, so surrounding views do not
		// move when they hide.
		activity.primaryOverlay.setVisibility(View.INVISIBLE);
		activity.secondaryOverlay.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
