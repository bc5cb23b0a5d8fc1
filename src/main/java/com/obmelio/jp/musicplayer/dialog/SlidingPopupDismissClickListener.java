/*
 * Click listener that calls dismiss on the held AnimatedPopup each time its view is clicked.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

class SlidingPopupDismissClickListener implements View.OnClickListener {
	final AnimatedPopup popup;
	
	SlidingPopupDismissClickListener(final AnimatedPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
