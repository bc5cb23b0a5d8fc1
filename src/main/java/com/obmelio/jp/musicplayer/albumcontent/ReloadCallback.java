package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

final class ReloadCallback implements IHDLibraryExecuteCallback {
	final ListFragmentWithHandler f;

	ReloadCallback(ListFragmentWithHandler frag) {
		f = frag;
	}

	@Override
	public void callback(boolean ret, int i_iReturn) {
		// Posts a DeferredRefresh to the fragment's handler. The result arguments are not read.
		f.handler.post(new DeferredRefresh(this));
	}
}
