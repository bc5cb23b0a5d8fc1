/*
 * On each timer tick, posts a fragment refresh to a Handler instead of running it on the timer
 * thread. The Handler binds to the constructing thread's Looper.
 */
package com.obmelio.jp.musicplayer.player;

import android.os.Handler;

import java.util.TimerTask;

class HandlerPostTimerTask extends TimerTask {
	final PlayControlFragment fragment;
	Handler handler;

	HandlerPostTimerTask(PlayControlFragment fragment) {
		super();
		this.handler = new Handler();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		handler.post(new HandlerPostRunnable(this));
	}
}
