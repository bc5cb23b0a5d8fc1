/*
 * Turns a click into a pause request when the panel's own playing flag is set, else into a play
 * request; does nothing without a listener.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;

class PanelPlayPauseListener implements View.OnClickListener {
	final PlayerPanel panel;

	PanelPlayPauseListener(PlayerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.listener != null) {
			if (panel.playing) {
				panel.listener.onPause();
			} else {
				panel.listener.onPlay();
			}
		}
	}
}
