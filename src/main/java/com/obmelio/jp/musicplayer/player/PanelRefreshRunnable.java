/*
 * Refreshes the panel held by its timer task; the task posts this through the panel's Handler.
 */
package com.obmelio.jp.musicplayer.player;

class PanelRefreshRunnable implements Runnable {
	final PanelTimerTask task;

	PanelRefreshRunnable(PanelTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.panel.refresh();
	}
}
