/*
 * Timer task that runs on the Timer's thread and posts a hide step to the VolumeBar's handler.
 */
package com.obmelio.jp.musicplayer.common;

import java.util.TimerTask;

/**
 * プログレス表示用タイマータスク
 */
class ProgressTimerTask extends TimerTask {
	
	final VolumeBar mOwner;
	
	ProgressTimerTask(VolumeBar owner) {
		mOwner = owner;
	}
	
	@Override
	public void run() {
		mOwner.handler.post(new ProgressUpdateRunnable(this));
	}
}
