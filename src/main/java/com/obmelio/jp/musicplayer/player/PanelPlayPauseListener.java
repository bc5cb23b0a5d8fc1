package com.obmelio.jp.musicplayer.player;

import android.view.View;

/**
 * Reports a tap to the panel's listener: pause while the player plays, play otherwise.
 */
class PanelPlayPauseListener implements View.OnClickListener {
	final PlayerPanel panel;

	PanelPlayPauseListener(PlayerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// With no listener, a tap does nothing.
		if (panel.listener != null) {
			if (panel.playing) {
				panel.listener.onPause();
			} else {
				panel.listener.onPlay();
			}
		}
	}
}
