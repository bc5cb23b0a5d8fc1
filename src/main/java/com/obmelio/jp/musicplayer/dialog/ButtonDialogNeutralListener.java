/*
 * View click listener for a ButtonDialogFragment's neutral button: it reports BUTTON_NEUTRAL and
 * the fragment's dialog to neutralListener, if set.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.content.DialogInterface;
import android.view.View;

class ButtonDialogNeutralListener implements View.OnClickListener {
	final ButtonDialogFragment dialog;
	
	ButtonDialogNeutralListener(final ButtonDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View v) {
		if ( dialog.neutralListener != null )
			dialog.neutralListener.onClick( dialog.getDialog(), DialogInterface.BUTTON_NEUTRAL );
		// The fragment is dismissed on every click, even when no listener is set.
		dialog.dismiss();
	}
}
