/*
 * Lists one artist's albums and carries out the album menu's choices. reloadData asks
 * MediaLibraryLoader for the albums while the progress overlay shows, and onListLoaded fills the
 * adapter and stores the list under the artist id. The same callback also receives an album's
 * songs while a play choice is waiting. Menu taps arrive from the adapter with a row position,
 * which lastPosition and selectedItem keep for onItemAction and for removeItemAndRefresh; the
 * latter runs on uiHandler after a library delete.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obmelio.HDLibrary;
import com.obmelio.MediaItem;
import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.ListStateStore;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.listbase.MenuType;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

/**
 * The albums of one artist, under a row of all the artist's songs. A tap opens the album's tracks
 * (or all the songs); an album's menu plays it or deletes it from the library.
 */
public class ArtistAlbumListFragment extends BaseListFragment {
	private static final int PAGE_ARTISTS = 1;

	ListView listView;
	/**
	 * Created with the fragment, so it posts to the thread that built the fragment;
	 * ArtistAlbumListCallbackPoster posts delete results through it.
	 */
	final Handler uiHandler = new Handler();
	/** Where the last touch on the list was. */
	float touchX;
	/** The index of the album opened last; the adapter position of the album whose menu opened. */
	int lastPosition;
	private ArtistAlbumsAdapter adapter;
	private MediaItem selectedItem;
	/** A menu choice waiting for the songs of the selected album; -1 when none. */
	private int pendingAction = -1;
	/**
	 * Keyed by the artist id string from cacheKey; loadIfNeeded skips loading while a list is
	 * stored under that key.
	 */
	private final ListStateStore listCache = new ListStateStore();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_album, container, false);
		backgroundLayout = (RelativeLayout) view.findViewById(R.id.Library_Layout_BackGround);
		backgroundLayout.setBackgroundColor(SkinManager.getBlackColor());
		listView = (ListView) view.findViewById(R.id.Library_ListView);
		// setDivider takes its height from the new drawable, so the current height is read first
		// and set back afterwards.
		int dividerHeight = listView.getDividerHeight();
		listView.setDivider(new ColorDrawable(SkinManager.getDimGrayColor()));
		listView.setDividerHeight(dividerHeight);
		adapter = new ArtistAlbumsAdapter(this, getActivity());
		listView.setAdapter(adapter);
		// A list set before the view existed found no adapter in setItemList, so it is applied
		// here once the adapter is in place.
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
		listView.setOnItemClickListener(new ArtistAlbumListItemClickListener(this));
		listView.setOnTouchListener(new ArtistAlbumListTouchXListener(this));
	}

	@Override
	public void updateTitle() {
		if (contentListener != null && mediaItem != null) {
			contentListener.setTitle(PAGE_ARTISTS, "", ControlsState.toDisplayText(getActivity(), mediaItem.getString(MediaItemProperty.Artist)), "");
		}
	}

	/**
	 * Needs mediaItem to be set, and every caller checks it first. Example: artist id 42 gives the
	 * key "42".
	 */
	private String cacheKey() {
		return String.valueOf(mediaItem.getLong(MediaItemProperty.ArtistId));
	}

	@Override
	public void loadIfNeeded() {
		// Loads only when no list is stored for this artist, so returning to the same artist does
		// not query again; reloadData forces a load.
		if (mediaItem != null && !listCache.contains(cacheKey())) {
			reloadData();
		}
	}

	@Override
	public void reloadData() {
		if (mediaItem != null) {
			showProgress();
			// The progress overlay stays until the albums come back through onListLoaded.
			MediaLibraryLoader.getInstance().loadAlbumsByArtist(this, Long.valueOf(mediaItem.getLong(MediaItemProperty.ArtistId)));
		}
	}

	/**
	 * The artist's albums; or the songs of the album whose menu choice waits for them.
	 */
	@Override
	public void onListLoaded(MediaItemList list) {
		// A waiting menu choice means this result is the album's songs from loadAlbumContents, not
		// the artist's albums, so it goes to playback and the shown list stays as it is.
		if (pendingAction >= 0) {
			int action = pendingAction;
			// Cleared before playback, so the next albums load is shown normally.
			pendingAction = -1;
			if (action == MenuType.TYPE_PLAY_NEXT) {
				AudioFormatUtils.playListNext(list);
			} else if (action == MenuType.TYPE_REPLACE) {
				AudioFormatUtils.playListNow(list);
			} else {
				AudioFormatUtils.enqueueList(list);
			}
			if (contentListener != null) {
				contentListener.onListRefresh();
			}
			return;
		}
		setItemList(list);
		hideProgress();
		if (mediaItem != null) {
			// The albums are stored only after they are shown, so from then on loadIfNeeded treats
			// this artist as loaded.
			listCache.store(cacheKey(), list);
		}
	}

	/**
	 * The menu of the album at the adapter position.
	 */
	public void onItemMenuClick(int position) {
		MediaListEntry entry = (MediaListEntry) adapter.getItem(position);
		// Here lastPosition is an adapter position, which counts the all-songs row as 0.
		lastPosition = position;
		selectedItem = entry.getMediaItem();
		if (menuAsDialog) {
			showItemMenuDialog(this, selectedItem, null, null);
		} else {
			showItemMenu(this, selectedItem, null, null);
		}
		// The tapped menu cleared its own listener, so the menus of the rows on screen are
		// re-armed for the next tap.
		adapter.refreshMenuListeners();
	}

	/**
	 * Deletes the album, or loads its songs to play them as chosen.
	 */
	@Override
	public void onItemAction(int type) {
		if (type == MenuType.TYPE_DELETE) {
			// A delete needs no songs; it goes straight to the library with selectedItem's album
			// id.
			deleteSelectedItem();
		} else {
			// Remembered so onListLoaded knows the coming list is the album's songs. Example:
			// choosing replace sets pendingAction to TYPE_REPLACE; the loaded songs then go to
			// playListNow and pendingAction returns to -1.
			pendingAction = type;
			// No progress overlay is shown for this load, and the shown albums stay in place.
			MediaLibraryLoader.getInstance().loadAlbumContents(this, Long.valueOf(selectedItem.getLong(MediaItemProperty.AlbumId)));
		}
	}

	@Override
	public void deleteSelectedItem() {
		// The callback poster moves the result to uiHandler, where removeItemAndRefresh runs.
		HDLibrary.getSharedLibrary().deleteAlbumAsync(selectedItem.getLong(MediaItemProperty.AlbumId), new ArtistAlbumListCallbackPoster(this));
	}

	/**
	 * The deleted album leaves the list; the list closes when no album is left.
	 */
	void removeItemAndRefresh() {
		// lastPosition is read as an adapter position, and the entry's index is the album's place
		// in itemList. Example: with three albums, adapter position 2 is the second album, whose
		// index is 1, so item 1 is erased.
		MediaListEntry entry = (MediaListEntry) adapter.getItem(lastPosition);
		int length;
		try {
			// The write lock keeps readers such as createEntries out while the item is erased and
			// the new length is read.
			itemList.wrLock();
			itemList.eraseItemAt(entry.getIndex());
			length = itemList.getLength();
		} finally {
			itemList.unlock();
		}
		// An empty list tells the content listener to attach its listeners; otherwise the
		// remaining rows are rebuilt with the first visible row kept at its offset.
		if (length == 0) {
			if (contentListener != null) {
				contentListener.attachListeners();
			}
		} else {
			// Rebuilding goes through setItems, so the all-songs row returns at the top while any
			// album remains.
			restoreScrollPosition(listView.getFirstVisiblePosition(), listView.getChildAt(0).getTop());
		}
		// Other screens' kept lists may still hold the deleted album, so all of them are dropped
		// and load again.
		BaseListFragment.invalidateLists();
		if (contentListener != null) {
			contentListener.updateActionBar();
		}
		if (mediaItem != null) {
			// The key stays stored, now with the shortened list, so loadIfNeeded does not reload
			// the artist.
			listCache.store(cacheKey(), itemList);
		}
	}
}
