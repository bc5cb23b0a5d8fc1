/*
 * Lists the items under one MediaItem, lets the user play one or act on it through a menu, and
 * keeps each loaded list in a per-artist cache. loadIfNeeded() calls reloadData() only on a cache
 * miss, and onListLoaded() stores the result and shows it. A row tap reaches playItemAt(), and a
 * menu tap reaches showItemActions(), which records the selection that onItemAction() and
 * deleteSelectedItem() later use. After an asynchronous delete, removeItemAndRefresh() erases the
 * entry under the list's write lock, restores scrolling and writes the edited list back to the
 * cache.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obmelio.HDLibrary;
import com.obmelio.MediaItem;
import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ListStateStore;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.listbase.MenuType;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

import java.lang.ref.WeakReference;

/**
 * Shows the items under mediaItem. Each loaded list is cached in listCache under
 * mediaItem.getLong(MediaItemProperty.ArtistId), written as decimal text.
 */
public class GenreArtistAllContentFragment extends BaseListFragment {
	/**
	 * Handler the delete callback posts its refresh to.
	 */
	final Handler		handler = new Handler();

	/**
	 * Package-visible so the adapter can walk the visible rows; null if the view was created
	 * without mediaItem.
	 */
	ListView					listView;

	private GenreArtistAdapter	adapter;

	/**
	 * Set by showItemActions(); onItemAction() and deleteSelectedItem() act on it, so a menu must
	 * have been opened first.
	 */
	private MediaItem			selectedItem;

	/**
	 * showItemActions() stores the adapter row here and playItemAt() the entry's index;
	 * removeItemAndRefresh() reads it back through adapter.getItem().
	 */
	private int					selectedPosition;

	/**
	 * Passed to setTitle() as the content type.
	 */
	private int					contentType			= 4;

	/**
	 * Static, so it points at the fragment whose view was created last.
	 */
	private static WeakReference<GenreArtistAllContentFragment> fragmentRef;

	/**
	 * Keyed by the artist id written as decimal text, for example id 42 gives key "42".
	 */
	private ListStateStore		listCache			= new ListStateStore();

	final void playItemAt(int position) {
		// The click listener is removed so further taps are ignored until
		// bindListeners() runs again.
		listView.setOnItemClickListener(null);

		MusicPlayer _player = MusicPlayer.getSharedPlayer();
		MediaListEntry _entry = (MediaListEntry)listView.getItemAtPosition(position);
		// The player gets the entry's own index into itemList, which may differ from the row
		// position.
		int playItem = _entry.getIndex();
		_player.setPlaylist(itemList, playItem);
		openPlayer();
		selectedPosition = _entry.getIndex();
	}

	private AdapterView.OnItemClickListener createItemClickListener() {
		return new SongItemClickListener(this);
	}

	/**
	 * Erases the selected entry from itemList and refreshes the screen; the write lock is always
	 * released in the finally block even if erasing throws.
	 */
	final void removeItemAndRefresh() {
		MediaListEntry _entry = (MediaListEntry)adapter.getItem(selectedPosition);
		int index = _entry.getIndex();
		int nLength = 0;

		try {
			itemList.wrLock();
			itemList.eraseItemAt(index);
			nLength = itemList.getLength();
		} finally {
			itemList.unlock();
		}

		// An empty list has no rows to scroll, so only the host re-attaches its listeners.
		if (nLength == 0) {
			if (contentListener != null) {
				contentListener.attachListeners();
			}
		} else {
			// The first visible row and its top offset, for example row 12 at -30 px, are handed
			// on so the list reopens where the user was.
			int savedPosition = listView.getFirstVisiblePosition();
			int savedOffset = listView.getChildAt(0).getTop();

			restoreScrollPosition(savedPosition, savedOffset);
		}

		BaseListFragment.invalidateLists();

		if (contentListener != null) {
			contentListener.updateActionBar();
		}

		// The cache entry is replaced with the edited list, so loadIfNeeded() still finds it and
		// does not reload.
		if (mediaItem != null) {
			String tag = String.valueOf(mediaItem.getLong(MediaItemProperty.ArtistId));
			listCache.store(tag, itemList);
		}

	}

	public static void clearListCache() {
		try {
			GenreArtistAllContentFragment f = fragmentRef.get();
			f.listCache.clear();
		} catch (Exception e) {
			// The fragment may not exist (any more).
		}
	}

	@Override
	public void onRefreshStart() {

	}

	@Override
	public void onHidden() {

	}

	@Override
	public void onItemAction(int menuType) {
		// Play next, replace, add last and delete each act on selectedItem; any other type only
		// triggers the refresh below.
		if (menuType == MenuType.TYPE_PLAY_NEXT) {
			AudioFormatUtils.playNext(selectedItem);
		} else if (menuType == MenuType.TYPE_REPLACE) {
			AudioFormatUtils.playNow(selectedItem);
		} else if (menuType == MenuType.TYPE_ADD_LAST) {
			AudioFormatUtils.enqueueItem(selectedItem);
		} else if (menuType == MenuType.TYPE_DELETE) {
			deleteSelectedItem();
		}

		if (contentListener != null) {
			contentListener.onListRefresh();
		}
	}

	@Override
	public void onListLoaded(MediaItemList l) {
		// The list is shown before it is cached.
		setItemList(l);
		hideProgress();

		if (mediaItem != null) {
			String tag = String.valueOf(mediaItem.getLong(MediaItemProperty.ArtistId));
			// The key matches the one loadIfNeeded() and removeItemAndRefresh() use.
			listCache.store(tag, l);
		}
	}

	@Override
	public void bindListeners() {
		listView.setOnItemClickListener(createItemClickListener());
	}

	@Override
	public void updateTitle() {
		if (contentListener != null) {
			contentListener.setTitle(contentType, "", getString(R.string.ONKTitleSongs), ""); //$NON-NLS-1$
		}
	}

	@Override
	protected ListView getListView() {
		return listView;
	}

	public void showItemActions(int index) {
		MediaListEntry _entry = (MediaListEntry)adapter.getItem(index);

		// Recorded before the menu opens, because the menu's choice comes back later through
		// onItemAction().
		selectedPosition = index;
		selectedItem = _entry.getMediaItem();

		if (menuAsDialog) {
			showItemMenuDialog(GenreArtistAllContentFragment.this, selectedItem, null, null);
		} else {
			showItemMenu(GenreArtistAllContentFragment.this, selectedItem, null, null);
		}

		// The tapped menu layout cleared its own listener, so all visible rows are re-armed here.
		adapter.refreshMenuListeners();
	}

	@Override
	public void loadIfNeeded() {
		// Content loads only when nothing is cached for this parent. Without mediaItem, nothing
		// happens.
		if (mediaItem != null) {
			String tag = String.valueOf(mediaItem.getLong(MediaItemProperty.ArtistId));
			if (!listCache.contains(tag)) {
				reloadData();
			}
		}
	}

	@Override
	public void reloadData() {
		if (mediaItem != null) {
			showProgress();

			// The genre id and artist id of mediaItem are passed as the two keys of the album
			// content load, together with this fragment.
			long contentType = mediaItem.getLong(MediaItemProperty.GenreId);
			long contentID = mediaItem.getLong(MediaItemProperty.ArtistId);
			MediaLibraryLoader.getInstance().loadAlbumContents(GenreArtistAllContentFragment.this, contentType, contentID);
		}
	}

	@Override
	public void deleteSelectedItem() {
		// Needs selectedItem, so it relies on showItemActions() having run.
		long contentID = selectedItem.getLong(MediaItemProperty.ContentID);
		// The row is removed only after the library calls back, through GenreArtistAllDeleteCallback and
		// DeleteRefreshRunnable.
		HDLibrary.getSharedLibrary().deleteContentAsync(contentID, new GenreArtistAllDeleteCallback(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keep a weak reference for clearListCache().
		fragmentRef = new WeakReference<GenreArtistAllContentFragment>(this);

		View view = inflater.inflate(R.layout.list_genre_artist_all_content, container, false);

		// Without mediaItem, listView and adapter stay unset.
		if (mediaItem != null) {
			backgroundLayout = (RelativeLayout)view.findViewById(R.id.GenreArtistAllContent_Layout_BackGround);
			backgroundLayout.setBackgroundColor(SkinManager.getBlackColor());

			listView = (ListView)view.findViewById(R.id.GenreArtistAllContent_ListView);

			// Set list divider
			int _height = listView.getDividerHeight();
			listView.setDivider(new ColorDrawable(SkinManager.getDimGrayColor()));
			listView.setDividerHeight(_height);

			adapter = new GenreArtistAdapter(this, this.getActivity());
			listView.setAdapter(adapter);

			// Row taps work only once this listener is set; playItemAt() clears it again.
			bindListeners();
		}

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
