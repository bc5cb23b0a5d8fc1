/*
 * Shows every song of the library in one list and keeps the loaded list in a ListStateStore under
 * one fixed key, so the page reloads only after the cache is cleared. Loading goes through
 * MediaLibraryLoader, which calls back onListLoaded. A tap goes to MenuFragment, which calls
 * playItemAt. A row menu calls onMenuAction, which records the song so that onItemAction and
 * deleteSelectedItem can act on it later. A delete runs in the library asynchronously, and
 * removeItemAndRefresh then takes the recorded index out of the list under its write lock.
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
 * The Songs page: every song of the library. A tap plays the list from the song; a row's menu
 * plays the song next, now or last, or deletes it from the library, and the row leaves the list.
 */
public class LibraryFragment extends BaseListFragment {
	/**
	 * Only this one key is ever stored; it holds the whole, unfiltered song list.
	 */
	private static final String CACHE_KEY = "0";
	/**
	 * Points to the fragment whose view was created last. It is held weakly so that the static
	 * clearListCache can reach it without keeping it alive.
	 */
	private static WeakReference<LibraryFragment> instance;

	/** Created with the fragment: the library's results are posted to its thread. */
	final Handler handler = new Handler();
	ListView listView;
	private TitleDescListAdapter adapter;
	private MediaItem selectedItem;
	/** The index in the list of the song whose menu opened. */
	private int selectedIndex;
	private final ListStateStore listCache = new ListStateStore();

	/**
	 * Drops the songs the page keeps, so that it loads again on its next refresh.
	 */
	public static void clearListCache() {
		// There is nothing to clear when no view has been created yet or the fragment has been
		// collected.
		LibraryFragment fragment = (instance == null) ? null : instance.get();
		if (fragment != null) {
			fragment.listCache.clear();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each new view replaces the reference, so clearListCache always reaches the latest
		// fragment.
		instance = new WeakReference<LibraryFragment>(this);
		View view = inflater.inflate(R.layout.list_music, container, false);
		backgroundLayout = (RelativeLayout) view.findViewById(R.id.Library_Layout_BackGround);
		backgroundLayout.setBackgroundColor(SkinManager.getBlackColor());
		listView = (ListView) view.findViewById(R.id.Library_ListView);
		// The divider height is read before setDivider and set back afterwards, because setDivider
		// takes the height from the new drawable.
		int dividerHeight = listView.getDividerHeight();
		listView.setDivider(new ColorDrawable(SkinManager.getDimGrayColor()));
		listView.setDividerHeight(dividerHeight);
		adapter = new TitleDescListAdapter(this, getActivity());
		listView.setAdapter(adapter);
		// itemList may already hold songs when the view is rebuilt; they go into the new adapter
		// at once.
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
		listView.setOnItemClickListener(new MenuFragment(this));
	}

	@Override
	public void updateTitle() {
		// Only a list hosted in a PageFragment sets the title, using that page's index and title.
		if (contentListener != null && getParentFragment() instanceof PageFragment) {
			PageFragment page = (PageFragment) getParentFragment();
			contentListener.setTitle(page.getIndex(), "", page.getTitle(), "");
		}
	}

	@Override
	public void loadIfNeeded() {
		// Loads only when the cache has no entry: at first show, or after clearListCache has run.
		if (!listCache.contains(CACHE_KEY)) {
			reloadData();
		}
	}

	@Override
	public void reloadData() {
		showProgress();
		MediaLibraryLoader.getInstance().loadAlbumContents(this, (String) null);
	}

	@Override
	public void onListLoaded(MediaItemList list) {
		setItemList(list);
		hideProgress();
		// Stored after the list is shown, so the next loadIfNeeded skips loading.
		listCache.store(CACHE_KEY, list);
	}

	/**
	 * Plays the list from the song at the list position and opens the player; taps wait until the
	 * list shows again.
	 */
	void playItemAt(int position) {
		// Cleared so that a second tap cannot start playback twice; bindListeners sets it again.
		listView.setOnItemClickListener(null);
		// The entry's index is the song's place in itemList, so the player starts from getIndex
		// rather than from the list position.
		MediaListEntry entry = (MediaListEntry) listView.getItemAtPosition(position);
		MusicPlayer.getSharedPlayer().setPlaylist(itemList, entry.getIndex());
		openPlayer();
	}

	/**
	 * The menu of the song at the adapter position; the menus' listeners are armed again, since
	 * each clears itself when tapped.
	 */
	void onMenuAction(int position) {
		// This is an adapter position, unlike the list position that playItemAt receives.
		MediaListEntry entry = (MediaListEntry) adapter.getItem(position);
		// Both values are kept in fields, because the chosen action only arrives later, through
		// onItemAction or deleteSelectedItem.
		selectedIndex = entry.getIndex();
		selectedItem = entry.getMediaItem();
		// menuAsDialog chooses between the dialog menu and the in-list menu; both are given the
		// song just recorded.
		if (menuAsDialog) {
			showItemMenuDialog(this, selectedItem, null, null);
		} else {
			showItemMenu(this, selectedItem, null, null);
		}
		adapter.refreshMenuListeners();
	}

	@Override
	public void onItemAction(int type) {
		if (type == MenuType.TYPE_PLAY_NEXT) {
			AudioFormatUtils.playNext(selectedItem);
		} else if (type == MenuType.TYPE_REPLACE) {
			AudioFormatUtils.playNow(selectedItem);
		} else if (type == MenuType.TYPE_ADD_LAST) {
			AudioFormatUtils.enqueueItem(selectedItem);
		} else if (type == MenuType.TYPE_DELETE) {
			deleteSelectedItem();
		}
		// A refresh is requested after every action, delete included, even though the delete
		// itself finishes later.
		if (contentListener != null) {
			contentListener.onListRefresh();
		}
	}

	@Override
	public void deleteSelectedItem() {
		// Only the library is asked to delete by ContentID here; the row stays in the list until
		// removeItemAndRefresh runs.
		HDLibrary.getSharedLibrary().deleteContentAsync(selectedItem.getLong(MediaItemProperty.ContentID), new PagedDeleteCallback(this));
	}

	/**
	 * The deleted song leaves the list where it was; the other lists load again when they show.
	 */
	void removeItemAndRefresh() {
		// The write lock keeps readers from seeing the list halfway through the erase;
		// selectedIndex is the itemList index recorded by onMenuAction.
		try {
			itemList.wrLock();
			itemList.eraseItemAt(selectedIndex);
		} finally {
			itemList.unlock();
		}
		// The first child's top keeps the offset within the top row, and the offset is 0 when the
		// list has no rows.
		View first = listView.getChildAt(0);
		restoreScrollPosition(listView.getFirstVisiblePosition(), (first == null) ? 0 : first.getTop());
		// The other lists are invalidated because they may still show the deleted song.
		BaseListFragment.invalidateLists();
		// The shortened list replaces the cached one, so loadIfNeeded does not load again.
		listCache.store(CACHE_KEY, itemList);
		if (contentListener != null) {
			contentListener.updateActionBar();
		}
	}
}
