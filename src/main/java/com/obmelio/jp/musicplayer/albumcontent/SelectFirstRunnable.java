/*
 * Scrolls the reset runnable's list back to its first row by selecting position 0.
 */
package com.obmelio.jp.musicplayer.albumcontent;

final class SelectFirstRunnable implements Runnable {
	final AdapterResetRunnable owner;

	SelectFirstRunnable(AdapterResetRunnable resetRunner) {
		owner = resetRunner;
	}

	@Override
	public void run() {
		owner.listView.setSelection(0);
	}
}
