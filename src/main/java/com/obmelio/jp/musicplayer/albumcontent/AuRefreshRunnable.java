package com.obmelio.jp.musicplayer.albumcontent;

/**
 * Runs removeItemAndRefresh on the fragment held by the poster.
 */
class AuRefreshRunnable implements Runnable {
	final AuCallbackPoster outer;

	AuRefreshRunnable(AuCallbackPoster outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.outer.removeItemAndRefresh();
	}
}
