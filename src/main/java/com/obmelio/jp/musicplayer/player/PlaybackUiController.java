/*
 * Posts the panel's status and progress updates to its handler, status first.
 */
package com.obmelio.jp.musicplayer.player;

/**
 * Moves a panel's updates onto the panel's thread.
 */
class PlaybackUiController {
	final PlayerPanel panel;

	PlaybackUiController(PlayerPanel panel) {
		this.panel = panel;
	}

	void update() {
		panel.handler.post(new StatusUpdateRunnable(this));
		panel.handler.post(new ProgressUpdateRunnable(this));
	}
}
