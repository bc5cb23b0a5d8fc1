/*
 * On each timer tick, posts a panel refresh to the panel's Handler rather than refreshing directly
 * on the timer thread.
 */
package com.obmelio.jp.musicplayer.player;

import java.util.TimerTask;

class PanelTimerTask extends TimerTask {
	final PlayerPanel panel;

	PanelTimerTask(PlayerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.handler.post(new PanelRefreshRunnable(this));
	}
}
