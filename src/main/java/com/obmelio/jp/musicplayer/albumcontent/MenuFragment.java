/*
 * Tap listener of the Songs page: it calls LibraryFragment.playItemAt, or first opens the
 * replace-queue dialog with DialogItemClickListener while the queue is being edited.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;

import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.dialog.ReplaceQueueDialogFactory;

/**
 * A tap on a song of the Songs page plays the list from it. A queue edited since it was set is
 * replaced only when the dialog that asks says so.
 */
class MenuFragment implements AdapterView.OnItemClickListener {
	final LibraryFragment owner;

	MenuFragment(LibraryFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// There is no header check here; every row is taken to be a song, and playItemAt casts it
		// as one.
		if (MusicPlayer.getSharedPlayer().isCurrentQueueEditing()) {
			ReplaceQueueDialogFactory.createReplaceQueueDialog(owner.getActivity(), new DialogItemClickListener(this, position)).show();
		} else {
			owner.playItemAt(position);
		}
	}
}
