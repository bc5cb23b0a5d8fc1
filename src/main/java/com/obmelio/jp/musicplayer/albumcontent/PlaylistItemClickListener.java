/*
 * Routes taps on a playlist's songs. In edit mode, read from the adapter's m_is_edit_now, a tap
 * only toggles the song's selection. Otherwise it plays from the song, after the replace-queue
 * dialog with PlaylistPlayDialogListener when the queue is being edited.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;

import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.dialog.ReplaceQueueDialogFactory;

/**
 * A tap on a song of a playlist plays the playlist from it; in the edit mode it selects the song,
 * or no longer. A queue edited since it was set is replaced only when the dialog that asks says so.
 */
class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
	final PlaylistListFragment fragment;

	PlaylistItemClickListener(PlaylistListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Edit mode is checked first, so a tap in it never starts playback or opens the dialog.
		if (fragment.adapter.m_is_edit_now) {
			fragment.toggleItemSelection(position);
			return;
		}
		if (MusicPlayer.getSharedPlayer().isCurrentQueueEditing()) {
			ReplaceQueueDialogFactory.createReplaceQueueDialog(fragment.getActivity(), new PlaylistPlayDialogListener(this, position)).show();
		} else {
			fragment.playFromPosition(position);
		}
	}
}
