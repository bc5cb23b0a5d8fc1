package com.obmelio.jp.musicplayer.albumcontent;

/**
 * Runs removeItemAndRefresh on the fragment held by the poster.
 */
class AcRefreshRunnable implements Runnable {
	
	final AcCallbackPoster outer;
	
	AcRefreshRunnable(AcCallbackPoster outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.outer.removeItemAndRefresh();
	}
	
}
