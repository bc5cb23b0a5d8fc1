package com.obmelio.jp.musicplayer.albumcontent;

/**
 * Runs removeItemAndRefresh() on the handler's thread once the delete has completed.
 */
final class DeleteRefreshRunnable implements Runnable {
	final DeleteCallback3 owner;

	DeleteRefreshRunnable(DeleteCallback3 call) {
		owner = call;
	}

	@Override
	public void run() {
		owner.owner.removeItemAndRefresh();
	}
}
