package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.jp.musicplayer.LibraryListFragment;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;

/**
 * The albums of one composer.
 */
public class AlbumListFragment3 extends LibraryListFragment {
	public AlbumListFragment3() {
		super(TYPE_ALBUMS);
	}

	@Override
	public void reloadData() {
		showProgress();
		MediaLibraryLoader.getInstance().loadArtistAlbums(this, null, mediaItem.getLong(90));
	}
}
