/*
 * Dialog button listener that calls confirm on its AnimatedPopup and ignores both the dialog and
 * the button index.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.content.DialogInterface;

class AnimatedPopupConfirmListener implements DialogInterface.OnClickListener {
	final AnimatedPopup popup;
	
	AnimatedPopupConfirmListener(final AnimatedPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		popup.confirm();
	}
}
