/*
 * Click listener that calls update on its AnimatedPopup each time its view is clicked.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

class AnimatedPopupUpdateClickListener implements View.OnClickListener {
	final AnimatedPopup popup;
	
	AnimatedPopupUpdateClickListener(final AnimatedPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(final View v) {
		popup.update();
	}
}
