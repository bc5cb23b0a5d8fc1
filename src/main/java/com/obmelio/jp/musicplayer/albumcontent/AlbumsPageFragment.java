/*
 * Lists the library's albums through LibraryListFragment with TYPE_ALBUMS and attaches an
 * item-click and a touch listener on every bindListeners call. Deletes report through
 * AlbumsPageReloadCallback, and bindAlbumInfo then reloads the whole list rather than erasing a
 * single row.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;
import com.obmelio.jp.musicplayer.LibraryListFragment;

/**
 * The Albums page: a tap opens the album's tracks under its header; an album's menu plays it or
 * deletes it from the library, after which the albums load again.
 */
public class AlbumsPageFragment extends LibraryListFragment {
	/** The index of the album opened last. */
	int selectedIndex;
	/** Where the last touch on the list was. */
	float lastX;

	public AlbumsPageFragment() {
		super(TYPE_ALBUMS);
	}

	@Override
	public void bindListeners() {
		listView.setOnItemClickListener(new DetailItemClickListener(this));
		listView.setOnTouchListener(new TouchListener(this));
	}

	@Override
	protected IHDLibraryExecuteCallback createDeleteCallback() {
		return new AlbumsPageReloadCallback(this);
	}

	/**
	 * An album was deleted: the albums load again.
	 */
	void bindAlbumInfo() {
		reloadData();
	}
}
