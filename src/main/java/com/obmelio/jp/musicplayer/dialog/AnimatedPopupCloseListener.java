package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

/**
 * Click handler that calls close on the AnimatedPopup it holds.
 */
class AnimatedPopupCloseListener implements View.OnClickListener {
	final AnimatedPopup manager;
	
	AnimatedPopupCloseListener(final AnimatedPopup manager) {
		this.manager = manager;
	}
	
	@Override
	public void onClick(final View v) {
		manager.close();
	}
}
