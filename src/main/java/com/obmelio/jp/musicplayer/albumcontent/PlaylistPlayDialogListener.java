/*
 * Carries the tapped list position into the dialog's button handler. The button index is ignored;
 * the fragment reached through the host plays from the position stored when the dialog was made.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

/**
 * The replace-queue dialog's Replace: plays the playlist from the stored list position.
 */
class PlaylistPlayDialogListener implements DialogInterface.OnClickListener {
	final PlaylistItemClickListener host;
	final int position;

	PlaylistPlayDialogListener(PlaylistItemClickListener host, int position) {
		this.host = host;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		host.fragment.playFromPosition(position);
	}
}
