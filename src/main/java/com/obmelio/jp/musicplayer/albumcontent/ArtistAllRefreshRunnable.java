/*
 * Runs on the all-songs fragment's uiHandler after a delete and calls removeItemAndRefresh on the
 * poster's fragment.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class ArtistAllRefreshRunnable implements Runnable {
	final ArtistAllDeleteCallbackPoster outer;
	
	ArtistAllRefreshRunnable(ArtistAllDeleteCallbackPoster outer) {
		this.outer = outer;
	}
	
	@Override
	public void run() {
		outer.outer.removeItemAndRefresh();
	}
};
