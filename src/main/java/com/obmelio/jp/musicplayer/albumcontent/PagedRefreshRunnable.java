/*
 * Calls removeItemAndRefresh() on the LibraryFragment reached through its PagedDeleteCallback.
 */
package com.obmelio.jp.musicplayer.albumcontent;

final class PagedRefreshRunnable implements Runnable {
	final PagedDeleteCallback owner;

	PagedRefreshRunnable(PagedDeleteCallback pd) {
		owner = pd;
	}

	@Override
	public void run() {
		owner.owner.removeItemAndRefresh();
	}
}
