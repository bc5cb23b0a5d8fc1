/*
 * Turns a tap on a list item into playback at the tapped position. While the shared player's queue
 * is being edited, it first shows the confirming dialog.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;

import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.dialog.ReplaceQueueDialogFactory;

/**
 * A tap on a song of a genre artist plays the list from it. A queue edited since it was set is
 * replaced only when the dialog that asks says so.
 */
class SongItemClickListener implements AdapterView.OnItemClickListener {
	final GenreArtistAllContentFragment owner;

	SongItemClickListener(GenreArtistAllContentFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position travels into the dialog's listener, so playback starts only from its
		// button. With no editing in progress, the item plays at once.
		if (MusicPlayer.getSharedPlayer().isCurrentQueueEditing()) {
			ReplaceQueueDialogFactory.createReplaceQueueDialog(owner.getActivity(), new PlayItemClickListener(this, position)).show();
		} else {
			owner.playItemAt(position);
		}
	}
}
