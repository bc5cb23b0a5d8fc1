/*
 * Posted by ArtistAlbumListCallbackPoster after a library delete; when it runs, it reaches through
 * the poster to the fragment on the handler's thread.
 */
package com.obmelio.jp.musicplayer.albumcontent;

/**
 * Runs removeItemAndRefresh on the fragment held by the poster.
 */
class ArtistAlbumListRefreshRunnable implements Runnable {
	
	final ArtistAlbumListCallbackPoster outer;
	
	ArtistAlbumListRefreshRunnable(ArtistAlbumListCallbackPoster outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.outer.removeItemAndRefresh();
	}
	
}
