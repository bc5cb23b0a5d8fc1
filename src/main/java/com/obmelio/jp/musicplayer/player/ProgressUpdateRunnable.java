/*
 * Asks the controller's panel to update its progress display when run.
 */
package com.obmelio.jp.musicplayer.player;

class ProgressUpdateRunnable implements Runnable {
	final PlaybackUiController controller;

	ProgressUpdateRunnable(PlaybackUiController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.panel.updateProgress();
	}
}
