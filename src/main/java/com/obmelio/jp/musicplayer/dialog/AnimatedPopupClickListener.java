package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

class AnimatedPopupClickListener implements View.OnClickListener {
	final FeaturedEqManager manager;
	AnimatedPopupClickListener(final FeaturedEqManager manager) {
		this.manager = manager;
	}
	
	/**
	 * Click handler that calls dismiss on the FeaturedEqManager, not close.
	 */
	@Override public void onClick(final View v) {
		manager.dismiss();
	}
}
