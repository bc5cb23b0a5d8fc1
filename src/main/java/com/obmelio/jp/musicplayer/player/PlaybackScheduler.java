/*
 * Keeps at most one pending start on a daemon timer.
 */
package com.obmelio.jp.musicplayer.player;

import java.util.Timer;

/**
 * Starts the player a moment later, once the screen that asked has come up.
 */
class PlaybackScheduler {
	private static final long PLAY_DELAY_MILLIS = 300;
	private Timer timer = null;

	void schedule() {
		// A new request drops the waiting one: asked at 0 ms and again at 100 ms, one start runs,
		// at 400 ms.
		cancel();
		timer = new Timer(true);
		timer.schedule(new PlayTimerTask(this), PLAY_DELAY_MILLIS);
	}

	void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
