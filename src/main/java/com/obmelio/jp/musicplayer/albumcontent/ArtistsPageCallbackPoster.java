/*
 * Receives the library's result for an artist delete and queues an ArtistsPageRefreshRunnable on
 * the artists page's uiHandler, ignoring result and errorCode.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

class ArtistsPageCallbackPoster implements IHDLibraryExecuteCallback {
	final ArtistsPageFragment outer;

	ArtistsPageCallbackPoster(ArtistsPageFragment outer) {
		this.outer = outer;
	}

	@Override
	public void callback(boolean result, int errorCode) {
		// The refresh is posted to uiHandler's thread instead of running inside the library
		// callback.
		outer.uiHandler.post(new ArtistsPageRefreshRunnable(this));
	}
}
