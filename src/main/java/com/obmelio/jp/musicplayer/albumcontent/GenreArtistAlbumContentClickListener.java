/*
 * Handles a tap on the album header. It removes itself from the tapped view, and then
 * openAlbumDetails shows the menu and binds a fresh listener.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class GenreArtistAlbumContentClickListener implements View.OnClickListener {
	
	final GenreArtistAlbumContentFragment fragment;
	
	GenreArtistAlbumContentClickListener(GenreArtistAlbumContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		
		// クリックを一旦無効化
		view.setOnClickListener(null);
		
		// 処理を実行
		fragment.openAlbumDetails();
	}
}
