/*
 * Click listener that calls close on the held AnimatedPopup for every click.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

class AnimatedPopupHideListener implements View.OnClickListener {
	final AnimatedPopup manager;
	AnimatedPopupHideListener(final AnimatedPopup manager) {
		this.manager = manager;
	}
	
	@Override public void onClick(final View v) {
		manager.close();
	}
}
