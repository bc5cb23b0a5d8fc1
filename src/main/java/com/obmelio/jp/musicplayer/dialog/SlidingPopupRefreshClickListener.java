/*
 * Click listener that calls refresh on its AnimatedPopup whenever the view it is attached to is
 * clicked.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

class SlidingPopupRefreshClickListener implements View.OnClickListener {
	final AnimatedPopup popup;
	
	SlidingPopupRefreshClickListener(final AnimatedPopup popup) {
		this.popup = popup;
	}
	
	@Override public void onClick(final View v) {
		popup.refresh();
	}
}
