/*
 * Runs the playlists page. Playlists load through MediaLibraryLoader into itemList, and a static
 * ListStateStore marks them current. onListLoaded also takes a playlist's songs when a menu play
 * choice is pending, marked by pendingAction. Edit mode and the selection live in the adapter;
 * this class flips them, updates the buttons and redraws through a posted ListRefresher, keeping
 * the scroll position. Deletes and renames go to HDLibrary asynchronously, and their callbacks
 * reload the list.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelio.HDLibrary;
import com.obmelio.MediaItem;
import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.ConfirmDialogHost;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ListStateStore;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.listbase.MenuType;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

import java.util.List;

/**
 * The playlists page: the library's playlists, then the device's own (MediaStore) ones. A tap opens
 * a playlist; a row's menu plays its songs next, now or last, or deletes a library playlist. Edit
 * starts the edit mode: a tap selects or unselects one of the library's playlists, Delete removes
 * the selected ones once confirmed, a row's Rename button renames its playlist, and Done ends the
 * mode. The device's playlists are not edited: they open even in the edit mode.
 */
public class EditableListFragment extends BaseListFragment {
	/**
	 * The one key this page stores under.
	 */
	private static final String CACHE_KEY = "0";
	/** Holds the key while the list shown is the library's; clearCache drops it. */
	private static final ListStateStore listCache = new ListStateStore();

	/**
	 * The page's list, filled by adapter.
	 */
	ListView m_list_view;
	EditableListAdapter adapter;
	/** The index of the playlist opened last. */
	int selectedIndex;
	/**
	 * Redraws are posted here, so they run after the current event has finished.
	 */
	final Handler handler = new Handler();
	/** The first row shown and its offset, put back when the rows change. */
	int savedPosition = 0;
	/**
	 * The pixel top of that first row, 0 when no row is shown.
	 */
	int savedTop = 0;
	private Button editButton;
	private Button deleteButton;
	/** The adapter position of the playlist whose menu shows, and its choice while its songs load. */
	private int menuPosition;
	/**
	 * -1 means no play choice is pending; any other value makes onListLoaded play the list it
	 * gets.
	 */
	private int pendingAction = -1;

	/**
	 * The playlists changed: the page loads them again when it next refreshes.
	 */
	public static void clearCache() {
		listCache.clear();
	}

	/**
	 * A playlist of the device's MediaStore: its id carries the top bit.
	 */
	static boolean isDevicePlaylist(MediaItem item) {
		// The test is on the sign bit, so every negative id counts as a device playlist.
		return (item.getLong(MediaItemProperty.PlaylistID) & 0x8000000000000000L) != 0L;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_playlist, container, false);
		backgroundLayout = (RelativeLayout) view.findViewById(R.id.Library_Layout_BackGround);
		backgroundLayout.setBackgroundColor(SkinManager.getBlackColor());
		m_list_view = (ListView) view.findViewById(R.id.Library_ListView);
		// Read before setDivider, which would take the colour drawable's missing height, then set
		// back.
		int dividerHeight = m_list_view.getDividerHeight();
		m_list_view.setDivider(new ColorDrawable(SkinManager.getDimGrayColor()));
		m_list_view.setDividerHeight(dividerHeight);
		View buttons = view.findViewById(R.id.Playlist_Layout_Buttons);
		// The Edit/Delete bar is shown on this page.
		buttons.setVisibility(View.VISIBLE);
		editButton = (Button) buttons.findViewById(R.id.ListRow_Button_Primary);
		editButton.setOnClickListener(new PrimaryActionListener(this));
		deleteButton = (Button) buttons.findViewById(R.id.ListRow_Button_Secondary);
		deleteButton.setOnClickListener(new SecondaryActionListener(this));
		adapter = new EditableListAdapter(this, getActivity());
		// The observer is registered before the adapter is set.
		adapter.registerDataSetObserver(new ListChangeObserver(this));
		m_list_view.setAdapter(adapter);
		// A kept itemList means the view is being rebuilt over loaded data, so the old scroll
		// position is put back.
		if (itemList != null) {
			restoreScrollPosition(savedPosition, savedTop);
		}
		// The buttons match the mode before any tap can reach them.
		updateButtons();
		bindListeners();
		return view;
	}

	@Override
	protected ListView getListView() {
		return m_list_view;
	}

	@Override
	public void bindListeners() {
		m_list_view.setOnItemClickListener(new EditableListItemClickListener(this));
	}

	@Override
	public void updateTitle() {
		if (contentListener != null && getParentFragment() instanceof PageFragment) {
			PageFragment page = (PageFragment) getParentFragment();
			contentListener.setTitle(page.getIndex(), "", page.getTitle(), "");
		}
	}

	@Override
	public void loadIfNeeded() {
		// Loads again when nothing is loaded or clearCache has dropped the key since the last
		// load.
		if (itemList == null || !listCache.contains(CACHE_KEY)) {
			reloadData();
		}
	}

	@Override
	public void reloadData() {
		showProgress();
		MediaLibraryLoader.getInstance().loadPlaylists(this, null);
	}

	/**
	 * The playlists, shown from the row kept; the selection was of the rows before.
	 */
	@Override
	public void onListLoaded(MediaItemList list) {
		// A pending choice means this list is a playlist's songs, not the playlists, so itemList
		// is left alone and the choice is spent first.
		if (pendingAction >= 0) {
			int action = pendingAction;
			pendingAction = -1;
			// TYPE_PLAY_NEXT plays next, TYPE_REPLACE plays now, and any other type adds to the
			// end.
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
		// The selection is cleared because its indexes belong to the old list.
		itemList = list;
		adapter.clearSelection();
		restoreScrollPosition(savedPosition, savedTop);
		hideProgress();
		// Storing the key makes loadIfNeeded skip the reload until clearCache.
		listCache.store(CACHE_KEY, list);
		updateButtons();
	}

	/**
	 * Edit starts the edit mode, Done ends it; the selection starts empty.
	 */
	void onPrimaryAction() {
		// Entering and leaving both clear the selection, so Done never leaves playlists selected.
		adapter.m_is_edit_now = !adapter.m_is_edit_now;
		adapter.clearSelection();
		updateButtons();
		redraw();
	}

	/**
	 * Delete: asks before the selected playlists go.
	 */
	void onSecondaryAction() {
		StringBuilder names = new StringBuilder();
		for (MediaItem item : selectedItems()) {
			// The names are joined with ", ", for example "A, B", to be listed in the
			// confirmation.
			names.append(names.length() == 0 ? "" : ", ").append(item.getString(MediaItemProperty.Playlist));
		}
		View content = View.inflate(getActivity(), R.layout.dialog_delete_list_row, null);
		((TextView) content.findViewById(R.id.DeleteListRow_TextView_Message)).setText(R.string.ONKConfirmDeletePlaylistMessage);
		((TextView) content.findViewById(R.id.DeleteListRow_TextView_Title)).setText(names);
		// This fragment is passed to the dialog host, and a cancel goes to CancelDialogListener.
		new ConfirmDialogHost(getActivity(), this, content, new CancelDialogListener(this)).show();
	}

	/**
	 * Deletes the selected playlists from the library; the list loads again after the last.
	 */
	public void save() {
		List<MediaItem> items = selectedItems();
		for (int i = 0; i < items.size(); i++) {
			// Only the last deletion carries RefreshCallback, so the list reloads once; with three
			// selected, the first two get IgnoreResultCallback. An empty selection sends nothing,
			// and updateButtons keeps Delete disabled while it is empty.
			HDLibrary.getSharedLibrary().deletePlaylistAsync(items.get(i).getLong(MediaItemProperty.PlaylistID),
					(i == items.size() - 1) ? new RefreshCallback(this) : new IgnoreResultCallback(this));
		}
	}

	/**
	 * Ends the edit mode.
	 */
	public void close() {
		// Does nothing outside the edit mode; inside it, it ends the mode as Done would.
		if (adapter.m_is_edit_now) {
			onPrimaryAction();
		}
	}

	private List<MediaItem> selectedItems() {
		// The read lock is held while indexes turn into items, and finally releases it even when a
		// lookup throws.
		itemList.rdLock();
		try {
			return adapter.getSelectedItems(itemList);
		} finally {
			itemList.unlock();
		}
	}

	/**
	 * A tap in the edit mode: the playlist at the list position is selected, or no longer.
	 */
	void toggleItemSelection(int position) {
		// Works from the ListView position, not the adapter position that the Rename and menu
		// paths use.
		MediaListEntry entry = (MediaListEntry) m_list_view.getItemAtPosition(position);
		adapter.toggleSelection(entry.getIndex());
		updateButtons();
		redraw();
	}

	/**
	 * A row's Rename button: the playlist at the adapter position takes the name typed.
	 */
	static void handlePositionClick(EditableListFragment fragment, int position) {
		// The EditText starts with the current name, and RenameDialogClick gets it with the
		// playlist's id to read it on OK.
		MediaItem item = ((MediaListEntry) fragment.adapter.getItem(position)).getMediaItem();
		EditText name = new EditText(fragment.getActivity());
		name.setSingleLine(true);
		name.setText(item.getString(MediaItemProperty.Playlist));
		new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.ONKPlaylistRenameTitle).setView(name)
				.setPositiveButton(android.R.string.ok, new RenameDialogClick(fragment, name, item.getLong(MediaItemProperty.PlaylistID)))
				.setNegativeButton(R.string.ONKDialogCancelButtonTitle, new CancelDialogListener(fragment)).show();
	}

	/**
	 * The menu of the playlist at the adapter position; a device playlist's has no delete.
	 */
	void onMenuAction(int position) {
		// The position is kept because onItemAction gets only the choice and reads the playlist
		// from it.
		menuPosition = position;
		MediaItem item = ((MediaListEntry) adapter.getItem(position)).getMediaItem();
		// Device playlists always get the dialog form of the menu.
		if (menuAsDialog || isDevicePlaylist(item)) {
			showItemMenuDialog(this, item, item.getString(MediaItemProperty.Playlist), "");
		} else {
			showItemMenu(this, item, item.getString(MediaItemProperty.Playlist), "");
		}
		redraw();
	}

	/**
	 * Deletes the playlist, or loads its songs to play them as chosen.
	 */
	@Override
	public void onItemAction(int type) {
		if (type == MenuType.TYPE_DELETE) {
			// Relies on onMenuAction having set menuPosition for this same menu.
			deletePosition(menuPosition);
		} else {
			// Set before the load starts, so the songs arriving in onListLoaded are played, not
			// shown.
			pendingAction = type;
			MediaLibraryLoader.getInstance().loadPlaylistContents(this,
					((MediaListEntry) adapter.getItem(menuPosition)).getMediaItem().getLong(MediaItemProperty.PlaylistID));
		}
	}

	/**
	 * Deletes the playlist at the adapter position; the list loads again after.
	 */
	void deletePosition(int position) {
		MediaItem item = ((MediaListEntry) adapter.getItem(position)).getMediaItem();
		HDLibrary.getSharedLibrary().deletePlaylistAsync(item.getLong(MediaItemProperty.PlaylistID), new RefreshCallback(this));
	}

	/**
	 * A playlist was deleted: the list loads again where it was.
	 */
	void refreshAfterChange() {
		// The cache is cleared and the scroll kept before the reload, so onListLoaded stores fresh
		// data and returns to the same rows.
		clearCache();
		keepScrollPosition();
		reloadList();
	}

	void reloadList() {
		reloadData();
	}

	private void redraw() {
		// Keeps the position before the posted refresh, so rows that change stay where they were.
		keepScrollPosition();
		handler.post(new ListRefresher(this));
	}

	private void keepScrollPosition() {
		// With no rows shown, getChildAt(0) is null and the offset falls back to 0.
		View first = m_list_view.getChildAt(0);
		savedPosition = m_list_view.getFirstVisiblePosition();
		savedTop = (first == null) ? 0 : first.getTop();
	}

	private void updateButtons() {
		editButton.setText(adapter.m_is_edit_now ? R.string.ONKPlaylistDoneTitle : R.string.ONKPlaylistEditTitle);
		// Delete appears only in the edit mode and works only with a selection.
		deleteButton.setVisibility(adapter.m_is_edit_now ? View.VISIBLE : View.GONE);
		deleteButton.setEnabled(adapter.hasSelection());
	}
}
