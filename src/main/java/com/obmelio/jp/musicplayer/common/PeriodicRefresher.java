/*
 * run executes on the Timer's thread. The Handler, bound to the thread that created this task,
 * moves each tick onto that thread.
 */
package com.obmelio.jp.musicplayer.common;

import android.os.Handler;

import java.util.TimerTask;

/**
 * A timer task that moves each tick onto the screen's thread, where update refreshes it.
 */
class PeriodicRefresher extends TimerTask {

	final PlayerScreen mOwner;
	private final Handler handler = new Handler();

	PeriodicRefresher(PlayerScreen owner) {
		mOwner = owner;
	}

	@Override
	public void run() {
		handler.post(new TaskRunnable(this));
	}

	final void update() {
		mOwner.refreshNowPlaying();
	}
}
