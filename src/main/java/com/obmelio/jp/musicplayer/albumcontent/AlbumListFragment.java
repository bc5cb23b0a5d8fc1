package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.jp.musicplayer.LibraryListFragment;

/**
 * The albums of one artist.
 */
public class AlbumListFragment extends LibraryListFragment {
	public AlbumListFragment() {
		super(TYPE_ALBUMS);
	}
}
