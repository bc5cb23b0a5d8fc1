/*
 * Lists the songs of one format, taken from mediaItem's FormatID, and acts on them. onCreateView
 * stores the fragment in a static weak reference, builds the list and binds the tap listener.
 * reloadData asks MediaLibraryLoader for the songs, and onListLoaded shows them and stores them
 * under a fixed key that loadIfNeeded checks before loading. clearListCache drops that key from
 * outside, so the next loadIfNeeded loads again. A row's menu sets selectedItem, which
 * onItemAction and deleteSelectedItem then act on, and a delete's callback ends in
 * reloadAfterExecute.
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
import com.obmelio.IHDLibraryExecuteCallback;
import com.obmelio.MediaItem;
import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.FormatText;
import com.obmelio.jp.musicplayer.common.ListStateStore;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.listbase.MenuType;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

import java.lang.ref.WeakReference;

/**
 * The songs of one format. A tap plays the list from the song; a row's menu plays the song next,
 * now or last, or deletes it from the library, after which the list loads again.
 */
public class FormatDetailFragment extends BaseListFragment {
	/**
	 * The page type passed to setTitle as its first argument.
	 */
	private static final int PAGE_MORE = 4;
	private static final String CACHE_KEY = "0";
	/**
	 * Points at the fragment whose view was created last without keeping it alive, and
	 * clearListCache reaches it only while it lives.
	 */
	private static WeakReference<FormatDetailFragment> instance;

	/** Created with the fragment: the library's results are posted to its thread. */
	final Handler handler = new Handler();
	ListView listView;
	private FormatDetailAdapter adapter;
	/**
	 * onMenuAction must set this before onItemAction or deleteSelectedItem runs, because both read
	 * it without checking.
	 */
	private MediaItem selectedItem;
	private final ListStateStore listCache = new ListStateStore();

	/**
	 * Drops the songs the latest list keeps, so that it loads again on its next refresh.
	 */
	public static void clearListCache() {
		FormatDetailFragment fragment = (instance == null) ? null : instance.get();
		if (fragment != null) {
			fragment.listCache.clear();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = new WeakReference<FormatDetailFragment>(this);
		View view = inflater.inflate(R.layout.list_format_music, container, false);
		backgroundLayout = (RelativeLayout) view.findViewById(R.id.FormatMusic_Layout_BackGround);
		backgroundLayout.setBackgroundColor(SkinManager.getBlackColor());
		listView = (ListView) view.findViewById(R.id.FormatMusic_ListView);
		// setDivider takes the drawable's own height, so the old height is read first and restored
		// afterwards.
		int dividerHeight = listView.getDividerHeight();
		listView.setDivider(new ColorDrawable(SkinManager.getDimGrayColor()));
		listView.setDividerHeight(dividerHeight);
		adapter = createAdapter();
		listView.setAdapter(adapter);
		// An item list set before the view existed is passed to setItemList again once the new
		// adapter is in place.
		if (itemList != null) {
			setItemList(itemList);
		}
		bindListeners();
		return view;
	}

	FormatDetailAdapter createAdapter() {
		return new FormatDetailAdapter(this, getActivity());
	}

	AdapterView.OnItemClickListener createItemClickListener() {
		return new FormatActionDialog(this);
	}

	IHDLibraryExecuteCallback createDeleteCallback() {
		return new FormatExecuteResultCallback(this);
	}

	@Override
	protected ListView getListView() {
		return listView;
	}

	@Override
	public void bindListeners() {
		listView.setOnItemClickListener(createItemClickListener());
	}

	@Override
	public void updateTitle() {
		if (contentListener != null && mediaItem != null) {
			// The title is the label FormatText derives from the item's MIME type, and the other
			// text slots stay empty.
			contentListener.setTitle(PAGE_MORE, "", FormatText.getFormatLabel(mediaItem.getString(MediaItemProperty.MimeType)), "");
		}
	}

	@Override
	public void loadIfNeeded() {
		if (mediaItem != null && !listCache.contains(CACHE_KEY)) {
			reloadData();
		}
	}

	@Override
	public void reloadData() {
		if (mediaItem != null) {
			showProgress();
			MediaLibraryLoader.getInstance().loadAlbumContents2(this, mediaItem.getLong(MediaItemProperty.FormatID));
		}
	}

	@Override
	public void onListLoaded(MediaItemList list) {
		setItemList(list);
		hideProgress();
		listCache.store(CACHE_KEY, list);
	}

	/**
	 * A tapped row: the list plays from its song. Taps wait until the list shows again.
	 */
	void handleAction(int position) {
		// Item clicks stay off from here until bindListeners runs again, so a double tap sets the
		// playlist only once.
		listView.setOnItemClickListener(null);
		MediaListEntry entry = (MediaListEntry) listView.getItemAtPosition(position);
		// The player starts from entry.getIndex, the song's place in itemList, and not from the
		// list-view position.
		MusicPlayer.getSharedPlayer().setPlaylist(itemList, entry.getIndex());
		openPlayer();
	}

	/**
	 * The menu of the row at the adapter position; the menus' listeners are armed again, since
	 * each clears itself when tapped.
	 */
	void onMenuAction(int position) {
		selectedItem = ((MediaListEntry) adapter.getItem(position)).getMediaItem();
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
		// This runs for every type, even a type that matches no branch.
		if (contentListener != null) {
			contentListener.onListRefresh();
		}
	}

	@Override
	public void deleteSelectedItem() {
		// The content is removed through the shared library by its ContentID, and
		// FormatExecuteResultCallback receives the result.
		HDLibrary.getSharedLibrary().deleteContentAsync(selectedItem.getLong(MediaItemProperty.ContentID), createDeleteCallback());
	}

	/**
	 * A delete has run: every list loads again, this one at once.
	 */
	void reloadAfterExecute() {
		// invalidateLists comes first, so the other lists are marked before this one reloads.
		BaseListFragment.invalidateLists();
		if (contentListener != null) {
			contentListener.updateActionBar();
		}
		reloadData();
	}
}
