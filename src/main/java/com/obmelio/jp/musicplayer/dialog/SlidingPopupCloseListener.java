/*
 * Click listener that calls dismiss, not close, on its AnimatedPopup.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

class SlidingPopupCloseListener implements View.OnClickListener {
	final AnimatedPopup popup;
	
	SlidingPopupCloseListener(final AnimatedPopup popup) {
		this.popup = popup;
	}
	
	@Override public void onClick(final View v) {
		popup.dismiss();
	}
}
