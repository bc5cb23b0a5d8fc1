/*
 * Shows all songs of one artist, loading them through the media library loader by the ArtistId of
 * mediaItem and caching loaded lists in contentStore so that loadIfNeeded can skip reloads. A tap
 * on a row's menu records the entry in lastPosition and selectedItem and shows the item menu, and
 * onItemAction applies the chosen action to that item. Deletion is handed to the library
 * asynchronously; removeItemAndRefresh erases the entry at lastPosition from itemList under its
 * write lock, refreshes the view and stores the list again. The most recently created instance is
 * held weakly so refreshCurrentInstance can clear its cache.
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

public class ArtistAllContentFragment extends BaseListFragment {

	/**
	 * Keyed by the artist id as a decimal string; a hit makes loadIfNeeded return without
	 * reloading.
	 */
	private ListStateStore contentStore = new ListStateStore();

	ListView listView;
	private ArtistAllAdapter adapter;

	private int lastPosition;
	private int titleType = 1;

	private MediaItem selectedItem;

	/**
	 * Set in onCreateView; the weak reference keeps the static field from holding on to a
	 * discarded fragment.
	 */
	private static WeakReference<ArtistAllContentFragment> currentInstance;

	/**
	 * Makes the next loadIfNeeded of the latest instance reload; if no instance exists or it has
	 * been collected, the exception is caught and nothing happens.
	 */
	public static void refreshCurrentInstance() {
		try {
			ArtistAllContentFragment frag;
			frag = currentInstance.get();
			frag.contentStore.clear();
		} catch (Exception e) {
		}
	}

	private AdapterView.OnItemClickListener createItemClickListener() {
		return new ArtistAllItemClickListener(this);
	}

	final void playFromPosition(int position) {
		// Detached so further taps cannot start playback again until bindListeners installs a new
		// listener.
		listView.setOnItemClickListener(null);

		MusicPlayer player = MusicPlayer.getSharedPlayer();
		MediaListEntry entry = (MediaListEntry) listView
				.getItemAtPosition(position);
		// The player takes the entry's index into itemList, which can differ from the list
		// position.
		int index = entry.getIndex();
		player.setPlaylist(itemList, index);
		openPlayer();

		lastPosition = entry.getIndex();
	}

	final void removeItemAndRefresh() {
		// lastPosition is resolved through the adapter to the entry's index in itemList.
		MediaListEntry entry = (MediaListEntry) adapter.getItem(lastPosition);
		int position = entry.getIndex();
		int len = 0;
		
		// The finally block releases the write lock even when erasing throws.
		try {
			itemList.wrLock();
			itemList.eraseItemAt(position);
			len = itemList.getLength();
		} finally {
			itemList.unlock();
		}

		// An empty list reattaches the content listeners; otherwise the scroll offset of the first
		// visible row is restored so the view does not jump.
		if(0 == len) {
			if (contentListener != null)
				contentListener.attachListeners();
		}else {
			restoreScrollPosition(listView.getFirstVisiblePosition(), listView.getChildAt(0).getTop());
		}
		
		BaseListFragment.invalidateLists();
		if (contentListener != null)
			contentListener.updateActionBar();

		// Stores the shortened list again so the cache matches what is shown.
		if (mediaItem != null) {
			String contentId = String.valueOf(mediaItem.getLong(MediaItemProperty.ArtistId));
			contentStore.store(contentId, itemList);
		}
	}

	@Override
	public void onRefreshStart() {
		return;
	}

	@Override
	public void onItemAction(int menuType) {
		if (menuType == MenuType.TYPE_PLAY_NEXT) {
			AudioFormatUtils.playNext(selectedItem);
		} else if (menuType == MenuType.TYPE_REPLACE) {
			AudioFormatUtils.playNow(selectedItem);
		} else if (menuType == MenuType.TYPE_ADD_LAST) {
			AudioFormatUtils.enqueueItem(selectedItem);
		} else if (menuType == MenuType.TYPE_DELETE) {
			deleteSelectedItem();
		}

		// Runs after every action, including menu types not handled above.
		if (contentListener != null)
			contentListener.onListRefresh();
	}

	@Override
	public void onListLoaded(MediaItemList itemList) {
		setItemList(itemList);
		hideProgress();

		if (mediaItem != null) {
			String contentId = String.valueOf(mediaItem.getLong(MediaItemProperty.ArtistId));
			contentStore.store(contentId, itemList);
		}
	}

	@Override
	public void bindListeners() {
		listView.setOnItemClickListener(createItemClickListener());
	}

	@Override
	public void updateTitle() {
		if (contentListener != null) {
			contentListener.setTitle(titleType, "", getString(R.string.ONKTitleSongs), "");
		}
	}

	@Override
	protected ListView getListView() {
		return listView;
	}

	/**
	 * position is the adapter position read from the row tag; the listener removed by that click
	 * is reinstalled at the end.
	 */
	public void onItemMenuClick(int position) {
		MediaListEntry entry = (MediaListEntry) adapter.getItem(position);
		lastPosition = position;
		selectedItem = entry.getMediaItem();
		if (menuAsDialog)
			showItemMenuDialog(this, selectedItem, null, null);
		else
			showItemMenu(this, selectedItem, null, null);

		adapter.refreshMenuListeners();
	}

	@Override
	public void loadIfNeeded() {
		if (mediaItem != null) {
			String contentId = String.valueOf(mediaItem.getLong(MediaItemProperty.ArtistId));

			// A cached list for this artist means the data is already present, so no load is
			// started.
			if (contentStore.contains(contentId))
				return;

			reloadData();
		}
	}

	@Override
	public void reloadData() {
		if (mediaItem == null)
			return;

		showProgress();

		long contentId = mediaItem.getLong(MediaItemProperty.ArtistId);
		// Passes this fragment to the loader together with the boxed artist id and a null second
		// argument; progress shows until onListLoaded hides it.
		MediaLibraryLoader.getInstance().loadAlbumContents(this,
				Long.valueOf(contentId), (String) null);
	}

	@Override
	public void deleteSelectedItem() {
		long contentId = selectedItem.getLong(MediaItemProperty.ContentID);
		HDLibrary library = HDLibrary.getSharedLibrary();
		// Deletion runs asynchronously; the callback poster receives this fragment.
		library.deleteContentAsync(contentId, new ArtistAllDeleteCallbackPoster(this));
	}

	@Override
	public void onHidden() {
		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered on every view creation, so the most recently created view wins.
		currentInstance = new WeakReference<>(this);

		View view = inflater.inflate(R.layout.list_artist_all_content,
				container, false);

		// Without a mediaItem no views are looked up, and listView and adapter stay null.
		if (mediaItem != null) {
			backgroundLayout = (RelativeLayout) view
					.findViewById(R.id.ArtistAllContent_Layout_BackGround);
			backgroundLayout.setBackgroundColor(SkinManager.getBlackColor());

			listView = (ListView) view
					.findViewById(R.id.ArtistAllContent_ListView);

			// ListView.setDivider resets the divider height from the drawable's intrinsic height,
			// so the original height is saved and set again.
			int originalDividerHeight = listView.getDividerHeight();
			listView.setDivider(new ColorDrawable(SkinManager
					.getDimGrayColor()));
			listView.setDividerHeight(originalDividerHeight);

			adapter = new ArtistAllAdapter(this, getActivity());
			listView.setAdapter(adapter);

			bindListeners();
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	final Handler uiHandler = new Handler();
}
