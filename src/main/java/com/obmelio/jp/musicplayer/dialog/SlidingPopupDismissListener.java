package com.obmelio.jp.musicplayer.dialog;

import android.content.DialogInterface;

class SlidingPopupDismissListener implements DialogInterface.OnClickListener {
	final AnimatedPopup popup;
	
	SlidingPopupDismissListener(final AnimatedPopup popup) {
		this.popup = popup;
	}
	
	/**
	 * Dialog button that confirms the popup's delete, whichever button fired.
	 */
	@Override public void onClick(final DialogInterface dialog, final int which) {
		popup.confirm();
	}
}
