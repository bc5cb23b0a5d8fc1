/*
 * Plays a compilation's list from the tapped track. Non-track rows are ignored. If the player's
 * queue is being edited, a dialog asks first, and the tap's position goes with it inside an
 * ItemPlayClickListener.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;

import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.dialog.ReplaceQueueDialogFactory;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

/**
 * A tap on a track plays the list from it. A queue edited since it was set is replaced only when
 * the dialog that asks says so; the album header plays nothing.
 */
class CompilationItemClickListener implements AdapterView.OnItemClickListener {
	final CompilationContentFragment fragment;

	CompilationItemClickListener(CompilationContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows that are not MediaListEntry, such as the header, end the tap here.
		if (!(parent.getItemAtPosition(position) instanceof MediaListEntry)) {
			return;
		}
		// With an edited queue, playing waits for the dialog, which holds the position; otherwise
		// the fragment plays it at once.
		if (MusicPlayer.getSharedPlayer().isCurrentQueueEditing()) {
			ReplaceQueueDialogFactory.createReplaceQueueDialog(fragment.getActivity(), new ItemPlayClickListener(this, position)).show();
		} else {
			fragment.playAtPosition(position);
		}
	}
}
