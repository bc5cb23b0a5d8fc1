/*
 * Posted by ProgressTimerTask; runs on the VolumeBar's handler and calls onHideTimeout through the
 * task's owner.
 */
package com.obmelio.jp.musicplayer.common;

/**
 * バーを隠す処理をポストする。
 */
class ProgressUpdateRunnable implements Runnable {
	
	final ProgressTimerTask mTask;

	ProgressUpdateRunnable(ProgressTimerTask task) {
		mTask = task;
	}
	
	@Override
	public void run() {
		// バーを隠す
		mTask.mOwner.onHideTimeout();
	}
}
