/*
 * Prepares the playlist panel when the animation starts and clears the shared animating flag in
 * ControlsState when it ends; repeats are ignored.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.animation.Animation;

import com.obmelio.jp.musicplayer.common.ControlsState;

class PanelAnimationListener implements Animation.AnimationListener {
	final PlaylistPanel panel;

	PanelAnimationListener(
			PlaylistPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.panel.prepareShow();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ControlsState.setAnimating(false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
