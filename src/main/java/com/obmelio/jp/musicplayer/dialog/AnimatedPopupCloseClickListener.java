/*
 * Click listener that calls close on the held AnimatedPopup each time its view is clicked.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

class AnimatedPopupCloseClickListener implements View.OnClickListener {
	final AnimatedPopup popup;
	
	AnimatedPopupCloseClickListener(final AnimatedPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(final View v) {
		popup.close();
	}
}
