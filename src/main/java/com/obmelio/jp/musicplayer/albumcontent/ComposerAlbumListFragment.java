/*
 * Lists one composer's albums, loaded by the composer id held in mediaItem. An extra all-songs row
 * sits on top. Taps go to ListItemClickListener, and touches go to TouchTracker, which receives
 * this fragment and its touchX.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.LibraryListFragment;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;

/**
 * The albums of one composer, under a row of all the composer's songs.
 */
public class ComposerAlbumListFragment extends LibraryListFragment {
	/** Where the last touch on the list was. */
	float touchX;

	public ComposerAlbumListFragment() {
		super(TYPE_ALBUMS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Needs the listView that super.onCreateView has just set up, so it comes after it.
		addAllSongsRow(listView);
		return view;
	}

	@Override
	public void reloadData() {
		showProgress();
		// mediaItem must be set and carry ComposerId before a load; that id is passed as
		// loadArtistAlbums' id.
		MediaLibraryLoader.getInstance().loadArtistAlbums(this, null, mediaItem.getLong(MediaItemProperty.ComposerId));
	}

	@Override
	public void bindListeners() {
		listView.setOnItemClickListener(new ListItemClickListener(this));
		// Both listeners get this fragment, so the touch listener can reach touchX.
		listView.setOnTouchListener(new TouchTracker(this));
	}
}
