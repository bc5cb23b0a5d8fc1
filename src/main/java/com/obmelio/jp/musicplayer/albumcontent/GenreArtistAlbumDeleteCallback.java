/*
 * Connects a delete started by GenreArtistAlbumContentFragment.deleteSelectedItem to a
 * DeleteCompleteRunnable, which is given this callback and so reaches the fragment it holds.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

class GenreArtistAlbumDeleteCallback implements IHDLibraryExecuteCallback {

	final GenreArtistAlbumContentFragment fragment;
	
	GenreArtistAlbumDeleteCallback(GenreArtistAlbumContentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void callback(boolean isKnownContent, int requestResult) {
		// The result flags are ignored, and removal is posted to the fragment's handler thread.
		fragment.handler.post(new DeleteCompleteRunnable(this));
	}
}
