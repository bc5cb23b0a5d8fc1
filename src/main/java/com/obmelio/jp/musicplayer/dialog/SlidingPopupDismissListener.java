package com.obmelio.jp.musicplayer.dialog;

import android.content.DialogInterface;

class SlidingPopupDismissListener implements DialogInterface.OnClickListener {
	final SlidingPopup popup;
	
	SlidingPopupDismissListener(final SlidingPopup popup) {
		this.popup = popup;
	}
	
	/**
	 * Dialog button that confirms dismissing the sliding popup, whichever button fired.
	 */
	@Override public void onClick(final DialogInterface dialog, final int which) {
		popup.confirmDismiss();
	}
}
