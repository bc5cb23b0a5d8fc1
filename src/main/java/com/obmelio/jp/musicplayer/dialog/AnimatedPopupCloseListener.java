package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

/**
 * Click handler that calls close on the FeaturedEqManager it holds.
 */
class AnimatedPopupCloseListener implements View.OnClickListener {
	final FeaturedEqManager manager;
	
	AnimatedPopupCloseListener(final FeaturedEqManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onClick(final View v) {
		manager.close();
	}
}
