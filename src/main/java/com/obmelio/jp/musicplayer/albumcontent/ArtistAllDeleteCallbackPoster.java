/*
 * Moves a delete result for the artist's all-songs list onto that fragment's uiHandler, where
 * ArtistAllRefreshRunnable calls removeItemAndRefresh; result and errorCode are ignored.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

class ArtistAllDeleteCallbackPoster implements IHDLibraryExecuteCallback {
	final ArtistAllContentFragment outer;

	ArtistAllDeleteCallbackPoster(ArtistAllContentFragment outer) {
		this.outer = outer;
	}
	
	@Override
	public void callback(boolean result, int errorCode) {
		outer.uiHandler.post(new ArtistAllRefreshRunnable(this));
	}
}
