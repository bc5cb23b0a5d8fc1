package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.jp.musicplayer.LibraryListFragment;
import com.obmelio.jp.musicplayer.R;

/**
 * The genre list of the More page.
 */
public class AlbumDetailFragment extends LibraryListFragment {
	public AlbumDetailFragment() {
		super(TYPE_GENRES);
	}

	@Override
	protected String getListTitle() {
		return getString(R.string.ONKTitleGenres);
	}
}
