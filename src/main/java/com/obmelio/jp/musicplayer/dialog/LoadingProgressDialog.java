/*
 * Spinner progress dialog preset with a string resource message and made non-cancelable, so only
 * code can dismiss it.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.obmelio.jp.musicplayer.R;

public class LoadingProgressDialog extends ProgressDialog {
	public LoadingProgressDialog(final Context context) {
		super(context);
		
		setMessage(context.getString(R.string.ONKSynchronizeContentsMessage));
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setCancelable(false);
	}
}
