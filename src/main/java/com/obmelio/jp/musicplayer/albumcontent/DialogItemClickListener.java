/*
 * Calls playItemAt() with the position captured at construction on the MenuFragment's owner,
 * whichever dialog button was pressed.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

final class DialogItemClickListener implements DialogInterface.OnClickListener {
	final MenuFragment owner;
	final int position;

	DialogItemClickListener(MenuFragment f, int p) {
		owner = f;
		position = p;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		owner.owner.playItemAt(position);
	}
}
