package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

class AmDeleteCallbackPoster implements IHDLibraryExecuteCallback {
	final ArtistAllContentFragment outer;

	AmDeleteCallbackPoster(ArtistAllContentFragment outer) {
		this.outer = outer;
	}
	
	@Override
	public void callback(boolean result, int errorCode) {
		outer.uiHandler.post(new AmRefreshRunnable(this));
	}
}
