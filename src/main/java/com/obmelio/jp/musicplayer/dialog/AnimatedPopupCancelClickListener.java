/*
 * Click listener that calls close on its AnimatedPopup, whichever view was clicked.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

class AnimatedPopupCancelClickListener implements View.OnClickListener {
	final AnimatedPopup popup;
	
	AnimatedPopupCancelClickListener(final AnimatedPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(final View v) {
		popup.close();
	}
}
