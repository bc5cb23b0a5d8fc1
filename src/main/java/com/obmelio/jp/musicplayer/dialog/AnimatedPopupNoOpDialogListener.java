/*
 * Dialog button listener whose onClick body is empty, so it acts on neither the dialog, the button
 * index nor its AnimatedPopup.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.content.DialogInterface;

class AnimatedPopupNoOpDialogListener implements DialogInterface.OnClickListener {
	final AnimatedPopup popup;
	
	AnimatedPopupNoOpDialogListener(final AnimatedPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
