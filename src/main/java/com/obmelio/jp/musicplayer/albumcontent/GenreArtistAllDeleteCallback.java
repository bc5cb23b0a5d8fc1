/*
 * Takes the result of a library delete and posts DeleteRefreshRunnable to the owner fragment's
 * handler; the success flag and the return code are both ignored.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

final class GenreArtistAllDeleteCallback implements IHDLibraryExecuteCallback {

	final GenreArtistAllContentFragment owner;

	GenreArtistAllDeleteCallback(GenreArtistAllContentFragment o) {
		owner = o;
	}

	@Override
	public void callback(boolean ret, int i_iReturn) {
		// The refresh is posted to the fragment's handler instead of running on the calling
		// thread.
		owner.handler.post(new DeleteRefreshRunnable(this));
	}
}
