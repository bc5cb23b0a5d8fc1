/*
 * Calls removeItemAndRefresh() on the fragment reached through its GenreArtistAllDeleteCallback
 * once the library delete has called back.
 */
package com.obmelio.jp.musicplayer.albumcontent;

final class DeleteRefreshRunnable implements Runnable {
	final GenreArtistAllDeleteCallback owner;

	DeleteRefreshRunnable(GenreArtistAllDeleteCallback call) {
		owner = call;
	}

	@Override
	public void run() {
		owner.owner.removeItemAndRefresh();
	}
}
