/*
 * Forwards each click, with the clicked view, to the host controls' secondary action.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener {
	final PlaybackControls host;

	SecondaryActionClickListener(PlaybackControls host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.onSecondaryAction(v);
	}
}
