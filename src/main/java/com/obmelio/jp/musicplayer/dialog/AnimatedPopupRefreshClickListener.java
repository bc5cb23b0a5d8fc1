/*
 * Click listener that calls refresh on its AnimatedPopup each time the view it is set on is
 * clicked.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

class AnimatedPopupRefreshClickListener implements View.OnClickListener {
	final AnimatedPopup popup;
	
	AnimatedPopupRefreshClickListener(final AnimatedPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(final View v) {
		popup.refresh();
	}
}
