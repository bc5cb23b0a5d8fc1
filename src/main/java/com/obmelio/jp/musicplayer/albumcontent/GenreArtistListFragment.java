/*
 * Lists the artists of one genre by asking MediaLibraryLoader for the artists of the genre ID held
 * in mediaItem. It then sets three listeners on the list: one for a tap, one for a long press, and
 * one for touches, which supplies touchX for the long-press popup.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.LibraryListFragment;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;

/**
 * The artists of one genre: a tap opens the artist's albums in the genre, a long press shows the
 * artist's whole name where the list was touched.
 */
public class GenreArtistListFragment extends LibraryListFragment {
	/** Where the last touch on the list was. */
	float touchX;

	public GenreArtistListFragment() {
		super(TYPE_ARTISTS);
	}

	@Override
	public void reloadData() {
		showProgress();
		// mediaItem must already hold the genre when this runs, or getLong is called on null.
		MediaLibraryLoader.getInstance().loadArtists(this, null, mediaItem.getLong(MediaItemProperty.GenreId));
	}

	@Override
	public void bindListeners() {
		listView.setOnItemClickListener(new SelectionItemClickListener(this));
		listView.setOnItemLongClickListener(new GenreArtistItemLongClickListener(this));
		listView.setOnTouchListener(new ItemTouchListener(this));
	}
}
