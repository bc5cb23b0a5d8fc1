/*
 * View click listener for a ButtonDialogFragment's negative button: it passes the fragment's
 * dialog and BUTTON_NEGATIVE to negativeListener, if one is set.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.content.DialogInterface;
import android.view.View;

class ButtonDialogNegativeListener implements View.OnClickListener {
	final ButtonDialogFragment dialog;
	
	ButtonDialogNegativeListener(final ButtonDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View v) {
		if ( dialog.negativeListener != null )
			dialog.negativeListener.onClick( dialog.getDialog(), DialogInterface.BUTTON_NEGATIVE );
		// Dismisses the fragment whether or not a listener was set.
		dialog.dismiss();
	}
}
