/*
 * Runnable that, when run, makes the callback's fragment remove the item and refresh its list.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class DeleteCompleteRunnable implements Runnable {

	final GenreArtistAlbumDeleteCallback callback;
	DeleteCompleteRunnable(GenreArtistAlbumDeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.fragment.removeItemAndRefresh();
	}
	
}
