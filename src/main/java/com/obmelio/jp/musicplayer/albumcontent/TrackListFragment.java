package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.jp.musicplayer.LibraryListFragment;

/**
 * The artist list: a tap opens the artist's albums.
 */
public class TrackListFragment extends LibraryListFragment {
	/** The index of the artist opened last. */
	int lastPosition;
	/** Where the last touch on the list was. */
	float touchX;

	public TrackListFragment() {
		super(TYPE_ARTISTS);
	}

	@Override
	public void bindListeners() {
		listView.setOnItemClickListener(new AuItemClickListener(this));
		listView.setOnTouchListener(new AuTouchXListener(this));
	}
}
