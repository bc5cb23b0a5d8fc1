/*
 * Ignores the clicked row's position and id and just asks the activity to handle the playlist
 * selection.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;
import android.widget.AdapterView;

class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
	final MusicPlayerActivity activity;

	PlaylistItemClickListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectPlaylistItem();
	}
}
