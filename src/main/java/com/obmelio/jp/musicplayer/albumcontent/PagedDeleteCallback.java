/*
 * Whatever the result values, posts a PagedRefreshRunnable to the LibraryFragment's handler when
 * the library call completes.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

final class PagedDeleteCallback implements IHDLibraryExecuteCallback {

	final LibraryFragment owner;

	PagedDeleteCallback(LibraryFragment l) {
		owner = l;
	}

	@Override
	public void callback(boolean ret, int i_iReturn) {
		owner.handler.post(new PagedRefreshRunnable(this));
	}
}
