/*
 * Click handler that skips the fragment's player to the previous track.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {
	final PlayControlFragment fragment;

	PreviousClickListener(PlayControlFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getPlayer().skipToPrevious();
	}
}
