/*
 * Starts playback at the stored position through the SongItemClickListener's owner, whichever
 * dialog button was pressed.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

final class PlayItemClickListener implements DialogInterface.OnClickListener {

	final SongItemClickListener owner;
	final int pos;

	PlayItemClickListener(SongItemClickListener listener, int position) {
		owner = listener;
		pos = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.playItemAt(pos);
	}
}
