package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

class AnimatedPopupClickListener implements View.OnClickListener {
	final AnimatedPopup manager;
	AnimatedPopupClickListener(final AnimatedPopup manager) {
		this.manager = manager;
	}
	
	/**
	 * Click handler that calls dismiss on the AnimatedPopup, not close.
	 */
	@Override public void onClick(final View v) {
		manager.dismiss();
	}
}
