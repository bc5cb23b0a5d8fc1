/*
 * When the library call completes, posts a DeferredRefresh to the fragment's handler, so the
 * refresh runs on that handler's thread whatever the result.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;
import com.obmelio.jp.musicplayer.LibraryListFragment;

public final class ReloadCallback implements IHDLibraryExecuteCallback {
	final LibraryListFragment f;

	public ReloadCallback(LibraryListFragment frag) {
		f = frag;
	}

	@Override
	public void callback(boolean ret, int i_iReturn) {
		f.handler.post(new DeferredRefresh(this));
	}
}
