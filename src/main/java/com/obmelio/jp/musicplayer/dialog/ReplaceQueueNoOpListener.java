/*
 * Dialog button listener whose onClick has an empty body, so a click has no effect beyond the
 * dialog's own handling.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.content.DialogInterface;

class ReplaceQueueNoOpListener implements DialogInterface.OnClickListener {
	final ReplaceQueueDialogFactory holder;
	
	ReplaceQueueNoOpListener(final ReplaceQueueDialogFactory holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
