package com.obmelio.jp.musicplayer.dialog;

import android.content.DialogInterface;

class SlidingPopupNoOpListener implements DialogInterface.OnClickListener {
	final SlidingPopup popup;
	
	SlidingPopupNoOpListener(final SlidingPopup popup) {
		this.popup = popup;
	}
	
	/**
	 * Dialog button with no action. Pressing it only closes the dialog.
	 */
	@Override public void onClick(final DialogInterface dialog, final int which) {
	}
}
