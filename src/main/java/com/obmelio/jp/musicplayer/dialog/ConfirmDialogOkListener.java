/*
 * Dialog button listener that reaches an AnimatedPopup through the
 * AnimatedPopupDismissClickListener it holds and calls confirm on it, whichever button was
 * pressed.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.content.DialogInterface;

class ConfirmDialogOkListener implements DialogInterface.OnClickListener {
	final AnimatedPopupDismissClickListener holder;
	
	ConfirmDialogOkListener(final AnimatedPopupDismissClickListener holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		holder.popup.confirm();
	}
}
