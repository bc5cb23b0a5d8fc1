/*
 * Extends FormatActionDialog so that a tap on a composer's song uses
 * ListDialogPositionClickListener for the dialog shown for that position.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

/**
 * A tap on a song of a composer plays the list from it, as on a format's songs.
 */
class ListActionDialog extends FormatActionDialog {
	ListActionDialog(ListDetailFragment actionHandler) {
		super(actionHandler);
	}

	@Override
	DialogInterface.OnClickListener createDialogListener(int position) {
		return new ListDialogPositionClickListener(this, position);
	}
}
