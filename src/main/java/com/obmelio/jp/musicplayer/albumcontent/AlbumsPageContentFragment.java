/*
 * Shows an album from the Albums page as a compilation. The constructor sets the inherited
 * menuType to PAGE_ALBUMS, the content click goes through a DismissClickListener, and dismiss
 * opens the album dialog here instead of closing the screen.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * The tracks of an album opened from the Albums page, under the album header. It shows and acts as
 * a compilation does; a tap on the header opens the album's menu.
 */
public class AlbumsPageContentFragment extends CompilationContentFragment {
	private static final int PAGE_ALBUMS = 0;

	public AlbumsPageContentFragment() {
		menuType = PAGE_ALBUMS;
	}

	@Override
	View.OnClickListener createContentClickListener() {
		return new DismissClickListener(this);
	}

	/**
	 * The header was tapped: the album's menu.
	 */
	void dismiss() {
		showAlbumDialog();
	}
}
