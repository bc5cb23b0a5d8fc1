/*
 * Loads the albums of mediaItem's genre and artist through MediaLibraryLoader.loadArtistAlbumsAll
 * and shows them through AlbumRowAdapter. The result is stored under one fixed key, so
 * loadIfNeeded loads only once until clearListCache drops that key. addAllSongsRow runs before
 * setAdapter. bindListeners wires taps, long presses and touches, and each of those listeners
 * holds this fragment.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.ListStateStore;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;
import com.obmelio.jp.musicplayer.common.SkinManager;

import java.lang.ref.WeakReference;

/**
 * The albums of an artist in a genre, under a row of all the artist's songs in the genre. A tap
 * opens the album's tracks (or the songs), a long press shows the album's whole name.
 */
public class GenreArtistAlbumListFragment extends BaseListFragment {
	/**
	 * The page type passed to setTitle as its first argument.
	 */
	private static final int PAGE_MORE = 4;
	private static final String CACHE_KEY = "0";
	/**
	 * Points at the fragment whose view was created last without keeping it alive, and
	 * clearListCache reaches it only while it lives.
	 */
	private static WeakReference<GenreArtistAlbumListFragment> instance;

	ListView listView;
	/** Where the last touch on the list was. */
	float touchX;
	/** The index of the album opened last. */
	int selectedPosition;
	private AlbumRowAdapter adapter;
	/**
	 * Each fragment has its own store, and CACHE_KEY is its only key.
	 */
	private final ListStateStore listCache = new ListStateStore();

	/**
	 * Drops the albums the latest list keeps, so that it loads again on its next refresh.
	 */
	public static void clearListCache() {
		GenreArtistAlbumListFragment fragment = (instance == null) ? null : instance.get();
		if (fragment != null) {
			fragment.listCache.clear();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = new WeakReference<GenreArtistAlbumListFragment>(this);
		View view = inflater.inflate(R.layout.list_genre_artist_album, container, false);
		backgroundLayout = (RelativeLayout) view.findViewById(R.id.GenreArtistAlbum_Layout_BackGround);
		backgroundLayout.setBackgroundColor(SkinManager.getBlackColor());
		listView = (ListView) view.findViewById(R.id.GenreArtistAlbum_ListView);
		// setDivider takes the drawable's own height, so the old height is read first and restored
		// afterwards.
		int dividerHeight = listView.getDividerHeight();
		listView.setDivider(new ColorDrawable(SkinManager.getDimGrayColor()));
		listView.setDividerHeight(dividerHeight);
		addAllSongsRow(listView);
		adapter = new AlbumRowAdapter(this, getActivity());
		listView.setAdapter(adapter);
		// An item list set before the view existed goes to the new adapter here.
		if (itemList != null) {
			setItemList(itemList);
		}
		bindListeners();
		return view;
	}

	@Override
	protected ListView getListView() {
		return listView;
	}

	@Override
	public void bindListeners() {
		// The tap listener unbinds itself when tapped, so bindListeners must run again before taps
		// work.
		listView.setOnItemClickListener(new GenreArtistAlbumItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		listView.setOnTouchListener(new RowTouchListener(this));
	}

	@Override
	public void updateTitle() {
		if (contentListener != null && mediaItem != null) {
			contentListener.setTitle(PAGE_MORE, "", ControlsState.toDisplayText(getActivity(), mediaItem.getString(MediaItemProperty.Artist)), "");
		}
	}

	@Override
	public void loadIfNeeded() {
		// Loads only while CACHE_KEY is absent, and never loads without a mediaItem.
		if (mediaItem != null && !listCache.contains(CACHE_KEY)) {
			reloadData();
		}
	}

	@Override
	public void reloadData() {
		if (mediaItem != null) {
			showProgress();
			// The genre id is passed before the artist id.
			MediaLibraryLoader.getInstance().loadArtistAlbumsAll(this, mediaItem.getLong(MediaItemProperty.GenreId), mediaItem.getLong(MediaItemProperty.ArtistId));
		}
	}

	@Override
	public void onListLoaded(MediaItemList list) {
		setItemList(list);
		hideProgress();
		listCache.store(CACHE_KEY, list);
	}
}
