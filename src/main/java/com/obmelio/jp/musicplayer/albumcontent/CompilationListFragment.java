/*
 * Lists the library's compilations as albums, loaded through MediaLibraryLoader with a progress
 * indicator meanwhile. A tap is handled as an album tap.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.jp.musicplayer.LibraryListFragment;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;

/**
 * The compilations of the More page.
 */
public class CompilationListFragment extends LibraryListFragment {
	public CompilationListFragment() {
		super(TYPE_ALBUMS);
	}

	@Override
	public void reloadData() {
		// The progress shows first, so it is up before the loader answers.
		showProgress();
		MediaLibraryLoader.getInstance().loadCompilations(this, null);
	}

	@Override
	public void bindListeners() {
		// Rows are albums (TYPE_ALBUMS), so the album click listener opens them.
		listView.setOnItemClickListener(new AlbumItemClickListener(this));
	}

	@Override
	protected String getListTitle() {
		return getString(R.string.ONKTitleCompilations);
	}
}
