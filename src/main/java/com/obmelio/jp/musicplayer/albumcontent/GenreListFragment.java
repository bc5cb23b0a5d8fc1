/*
 * Shows the library's genres under the Genres title; a tap goes to ArtistItemClickListener, which
 * opens that genre's artists.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.jp.musicplayer.LibraryListFragment;
import com.obmelio.jp.musicplayer.R;

/**
 * The genre list of the More page: a tap opens the genre's artists.
 */
public class GenreListFragment extends LibraryListFragment {
	public GenreListFragment() {
		super(TYPE_GENRES);
	}

	@Override
	public void bindListeners() {
		listView.setOnItemClickListener(new ArtistItemClickListener(this));
	}

	@Override
	protected String getListTitle() {
		return getString(R.string.ONKTitleGenres);
	}
}
