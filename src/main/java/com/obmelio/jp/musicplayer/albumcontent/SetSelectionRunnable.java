/*
 * Restores the list's scroll state by placing the stored row at the stored pixel offset from the
 * top.
 */
package com.obmelio.jp.musicplayer.albumcontent;

final class SetSelectionRunnable implements Runnable {
	final AdapterRefreshRunnable runner;

	SetSelectionRunnable(AdapterRefreshRunnable run) {
		runner = run;
	}

	@Override
	public void run() {
		runner.listView.setSelectionFromTop(runner.position, runner.offset);
	}
}
