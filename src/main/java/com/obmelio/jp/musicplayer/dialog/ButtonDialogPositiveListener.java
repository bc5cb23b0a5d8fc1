/*
 * View click listener for a ButtonDialogFragment's positive button: it hands the fragment's dialog
 * and BUTTON_POSITIVE to positiveListener, if present.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.content.DialogInterface;
import android.view.View;

class ButtonDialogPositiveListener implements View.OnClickListener {
	final ButtonDialogFragment dialog;
	
	ButtonDialogPositiveListener(final ButtonDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View v) {
		if ( dialog.positiveListener != null )
			dialog.positiveListener.onClick( dialog.getDialog(), DialogInterface.BUTTON_POSITIVE );
		// Dismissal runs after the optional listener call, with or without a listener.
		dialog.dismiss();
	}
}
