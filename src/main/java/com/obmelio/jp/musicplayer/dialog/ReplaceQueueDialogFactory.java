/*
 * Builds an AlertDialog from string resources. Only the negative button carries the caller's
 * listener; the positive button has no listener, so pressing it just closes the dialog.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obmelio.jp.musicplayer.R;

public class ReplaceQueueDialogFactory {
	/**
	 * okListener receives BUTTON_NEGATIVE as which, because it is wired to the negative slot.
	 */
	public static AlertDialog createReplaceQueueDialog(final Context context, final DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(context).setTitle(R.string.ONKSetQueueDialogReplaceQueueButtonTitle)
				.setMessage(R.string.ONKConfirmCurrentQueueOverWriteTitle)
				.setNegativeButton(R.string.ONKOverWriteCurrentQueueTitle, okListener)
				.setPositiveButton(R.string.ONKCancelOverWritingCurrentQueueTitle, null).create();
	}
}
