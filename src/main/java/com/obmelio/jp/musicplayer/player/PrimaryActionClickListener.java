/*
 * Forwards each click to the host controls' primary action, without passing on the clicked view.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;

class PrimaryActionClickListener implements View.OnClickListener {
	final PlaybackControls host;

	PrimaryActionClickListener(PlaybackControls host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.onPrimaryAction();
	}
}
