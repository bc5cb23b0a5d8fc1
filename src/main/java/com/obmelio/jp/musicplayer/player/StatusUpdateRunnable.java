/*
 * Asks the controller's panel to update its status display when run.
 */
package com.obmelio.jp.musicplayer.player;

class StatusUpdateRunnable implements Runnable {
	final PlaybackUiController controller;

	StatusUpdateRunnable(PlaybackUiController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.panel.updateStatus();
	}
}
