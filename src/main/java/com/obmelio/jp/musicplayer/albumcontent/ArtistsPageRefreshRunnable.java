/*
 * Posted to the artists page's uiHandler by ArtistsPageCallbackPoster. When it runs, it reaches
 * the page through the poster and removes the deleted artist's row.
 */
package com.obmelio.jp.musicplayer.albumcontent;

/**
 * Runs removeItemAndRefresh on the fragment held by the poster.
 */
class ArtistsPageRefreshRunnable implements Runnable {
	final ArtistsPageCallbackPoster outer;

	ArtistsPageRefreshRunnable(ArtistsPageCallbackPoster outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.outer.removeItemAndRefresh();
	}
}
