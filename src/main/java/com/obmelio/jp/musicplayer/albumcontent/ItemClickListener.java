/*
 * One listener serves two album screens. The constructor sets exactly one of fragment and owner,
 * and every branch tests owner first. Rows that are not a MediaListEntry are ignored. While the
 * player's queue is being edited, a tap opens a replace-queue dialog whose listener gets this
 * listener and the tapped position; otherwise playback starts at once.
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
class ItemClickListener implements AdapterView.OnItemClickListener {
	final ArtistAlbumContentFragment fragment;
	/** The genre artist's album, in place of fragment. */
	final GenreArtistAlbumContentFragment owner;

	ItemClickListener(ArtistAlbumContentFragment fragment) {
		this.fragment = fragment;
		this.owner = null;
	}

	ItemClickListener(GenreArtistAlbumContentFragment owner) {
		this.fragment = null;
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The album header is not a MediaListEntry, so header taps stop here.
		if (!(parent.getItemAtPosition(position) instanceof MediaListEntry)) {
			return;
		}
		if (MusicPlayer.getSharedPlayer().isCurrentQueueEditing()) {
			if (owner != null) {
				// The two screens use different dialog listeners, ItemMenuClickListener here and
				// PlayTrackDialogListener below, and each is given the tapped position.
				ReplaceQueueDialogFactory.createReplaceQueueDialog(owner.getActivity(), new ItemMenuClickListener(this, position)).show();
			} else {
				ReplaceQueueDialogFactory.createReplaceQueueDialog(fragment.getActivity(), new PlayTrackDialogListener(this, position)).show();
			}
		} else if (owner != null) {
			owner.playFromPosition(position);
		} else {
			fragment.playFromPosition(position);
		}
	}
}
