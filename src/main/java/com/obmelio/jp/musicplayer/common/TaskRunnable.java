/*
 * Runnable that calls update on its PeriodicRefresher each time it runs.
 */
package com.obmelio.jp.musicplayer.common;

/**
 * アップデートランナブル
 */
class TaskRunnable implements Runnable {
	
	final PeriodicRefresher mTask;

	TaskRunnable(PeriodicRefresher task) {
		mTask = task;
	}
	
	@Override
	public void run() {
		mTask.update();
	}
}
