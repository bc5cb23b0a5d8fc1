/*
 * Runs the fragment refresh for its timer task; that task posts it to a Handler.
 */
package com.obmelio.jp.musicplayer.player;

class HandlerPostRunnable implements Runnable {
	final HandlerPostTimerTask task;

	HandlerPostRunnable(HandlerPostTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.fragment.refresh();
	}
}
