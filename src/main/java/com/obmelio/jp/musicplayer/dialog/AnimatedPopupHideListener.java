package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

class AnimatedPopupHideListener implements View.OnClickListener {
	final FeaturedEqManager manager;
	AnimatedPopupHideListener(final FeaturedEqManager manager) {
		this.manager = manager;
	}
	
	/**
	 * Calls close on the manager, the same as the close listener.
	 */
	@Override public void onClick(final View v) {
		manager.close();
	}
}
