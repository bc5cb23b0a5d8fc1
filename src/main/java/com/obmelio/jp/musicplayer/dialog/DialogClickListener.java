/*
 * A button listener for the route dialog: whichever button is pressed, it only dismisses the
 * fragment it was built with.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.content.DialogInterface;

/**
 * A button of the route dialog: closes it.
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
	final MediaRouteDialogFragment dialog;
	
	DialogClickListener(final MediaRouteDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override public void onClick(final DialogInterface dialogInterface, final int which) {
		dialog.dismiss();
	}
}
