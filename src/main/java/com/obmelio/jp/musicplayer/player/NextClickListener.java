/*
 * Click handler that skips the fragment's player to the next track.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	final PlayControlFragment fragment;

	NextClickListener(PlayControlFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getPlayer().skipToNext();
	}
}
