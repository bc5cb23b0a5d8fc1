/*
 * Forwards each click, with the clicked view, to the host controls' tertiary action.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;

class TertiaryActionClickListener implements View.OnClickListener {
	final PlaybackControls host;

	TertiaryActionClickListener(PlaybackControls host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.onTertiaryAction(v);
	}
}
