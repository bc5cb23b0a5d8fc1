/*
 * Shows one playlist's songs and handles playing them, the row menu and editing. Songs load
 * through MediaLibraryLoader into onListLoaded. Every change to the playlist is an asynchronous
 * library delete, and refreshAfterChange reloads the songs afterwards. Edit mode and the set of
 * selected itemList indexes live in the adapter as m_is_edit_now and selection, and updateButtons
 * keeps the Edit/Done text and the Delete button in step with them. keepScrollPosition saves the
 * scroll position in savedPosition and savedTop, and it is put back after reloads and view
 * rebuilds.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelio.HDLibrary;
import com.obmelio.MediaItem;
import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.listbase.MenuType;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

/**
 * The songs of one playlist, opened from the playlists page. A tap plays the playlist from the
 * song; a song's menu plays it next, now or last, or takes it out of the playlist. A library
 * playlist can be edited: Edit shows a Delete button on each song, which takes the song out of the
 * playlist once confirmed; a tap selects a song, the Delete above the list takes the selected ones
 * out; Done ends it. A device playlist only plays.
 */
public class PlaylistListFragment extends BaseListFragment {
	ListView m_list_view;
	PlaylistMusicAdapter adapter;
	/**
	 * Created with the fragment, so posted work runs on the thread that created it.
	 */
	final Handler handler = new Handler();
	/** The first row shown and its offset, put back when the rows change. */
	int savedPosition = 0;
	int savedTop = 0;
	private Button editButton;
	private Button deleteButton;
	/** The adapter position of the song whose menu shows. */
	private int menuPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_playlist_music, container, false);
		backgroundLayout = (RelativeLayout) view.findViewById(R.id.Library_Layout_BackGround);
		backgroundLayout.setBackgroundColor(SkinManager.getBlackColor());
		m_list_view = (ListView) view.findViewById(R.id.Library_ListView);
		int dividerHeight = m_list_view.getDividerHeight();
		m_list_view.setDivider(new ColorDrawable(SkinManager.getDimGrayColor()));
		m_list_view.setDividerHeight(dividerHeight);
		// A device playlist gets no Edit or Delete button, so editButton and deleteButton stay
		// null and updateButtons skips them.
		if (!EditableListFragment.isDevicePlaylist(mediaItem)) {
			View buttons = view.findViewById(R.id.Playlist_Layout_Buttons);
			buttons.setVisibility(View.VISIBLE);
			editButton = (Button) buttons.findViewById(R.id.ListRow_Button_Primary);
			editButton.setOnClickListener(new PlaylistListPrimaryActionListener(this));
			deleteButton = (Button) buttons.findViewById(R.id.ListRow_Button_Secondary);
			deleteButton.setOnClickListener(new PlaylistListSecondaryActionListener(this));
		}
		adapter = new PlaylistMusicAdapter(this, getActivity());
		adapter.registerDataSetObserver(new SecondaryListChangeObserver(this));
		m_list_view.setAdapter(adapter);
		// On a rebuilt view whose songs are already loaded, the earlier scroll position is put
		// back.
		if (itemList != null) {
			restoreScrollPosition(savedPosition, savedTop);
		}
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
		m_list_view.setOnItemClickListener(new PlaylistItemClickListener(this));
	}

	@Override
	public void updateTitle() {
		if (contentListener != null) {
			// The search screen, where no page holds the list, ignores the page index.
			int page = (getParentFragment() instanceof PageFragment) ? ((PageFragment) getParentFragment()).getIndex() : 0;
			contentListener.setTitle(page, "", ControlsState.toDisplayText(getActivity(), mediaItem.getString(MediaItemProperty.Playlist)), "");
		}
	}

	@Override
	public void loadIfNeeded() {
		// Loads only once; later changes reload through refreshAfterChange.
		if (itemList == null) {
			reloadData();
		}
	}

	@Override
	public void reloadData() {
		showProgress();
		MediaLibraryLoader.getInstance().loadPlaylistContents(this, mediaItem.getLong(MediaItemProperty.PlaylistID));
	}

	@Override
	public void onListLoaded(MediaItemList list) {
		// The selection holds indexes into the old list, so it is cleared as soon as the new list
		// arrives.
		itemList = list;
		adapter.selection.clear();
		// Puts back the position saved before the reload, such as the one refreshAfterChange kept.
		restoreScrollPosition(savedPosition, savedTop);
		hideProgress();
		// With the selection now empty, Delete turns disabled.
		updateButtons();
	}

	/**
	 * Plays the playlist from the song at the list position and opens the player; taps wait until
	 * the list shows again.
	 */
	void playFromPosition(int position) {
		// Cleared so that a second tap cannot start playback twice while the player opens.
		m_list_view.setOnItemClickListener(null);
		MediaListEntry entry = (MediaListEntry) m_list_view.getItemAtPosition(position);
		// getIndex gives the song's place in itemList, where the player starts.
		MusicPlayer.getSharedPlayer().setPlaylist(itemList, entry.getIndex());
		openPlayer();
	}

	/**
	 * Edit shows the songs' Delete buttons, Done hides them.
	 */
	void onPrimaryAction() {
		// Toggling in either direction drops the selection, so Done discards selections that were
		// never applied and Edit always starts with none.
		adapter.m_is_edit_now = !adapter.m_is_edit_now;
		adapter.selection.clear();
		updateButtons();
		redraw();
	}

	/**
	 * Delete above the list: the selected songs leave the playlist, which loads again after the
	 * last; the edit mode ends.
	 */
	void onSecondaryAction() {
		// The read lock keeps the list from changing while the loop reads each PlaylistContentsID.
		itemList.rdLock();
		try {
			// An array copy gives the loop a fixed count, so it can tell which delete is the last
			// one.
			Integer[] selected = adapter.selection.toArray(new Integer[0]);
			for (int i = 0; i < selected.length; i++) {
				// Only the last delete gets LoggingCallback and the rest get
				// SecondaryIgnoreResultCallback: with two songs selected, the first gets the
				// ignoring callback and the second the logging one.
				HDLibrary.getSharedLibrary().deletePlaylistContentAsync(itemList.get(selected[i]).getLong(MediaItemProperty.PlaylistContentsID),
						(i == selected.length - 1) ? new LoggingCallback(this) : new SecondaryIgnoreResultCallback(this));
			}
		} finally {
			itemList.unlock();
		}
		// Runs after the unlock and ends edit mode, clearing the selection whether or not the
		// deletes have finished.
		onPrimaryAction();
	}

	/**
	 * A tap in the edit mode: the song at the list position is selected, or no longer.
	 */
	void toggleItemSelection(int position) {
		// The selection keeps itemList indexes from the entry, not list positions.
		int index = ((MediaListEntry) m_list_view.getItemAtPosition(position)).getIndex();
		// remove returns false when the index was not selected, and the index is then added; so a
		// first tap selects and a second tap deselects.
		if (!adapter.selection.remove(index)) {
			adapter.selection.add(index);
		}
		updateButtons();
		redraw();
	}

	/**
	 * The menu of the song at the adapter position; a device playlist's song has no delete.
	 */
	void onMenuAction(int position) {
		// Kept for onItemAction, which looks the song up again at this adapter position.
		menuPosition = position;
		MediaItem item = ((MediaListEntry) adapter.getItem(position)).getMediaItem();
		// A device playlist always gets the dialog form of the menu.
		if (menuAsDialog || EditableListFragment.isDevicePlaylist(mediaItem)) {
			showItemMenuDialog(this, item, null, null);
		} else {
			showItemMenu(this, item, null, null);
		}
		redraw();
	}

	@Override
	public void onItemAction(int type) {
		// The song is looked up again at the menu's adapter position when the action arrives.
		MediaItem item = ((MediaListEntry) adapter.getItem(menuPosition)).getMediaItem();
		if (type == MenuType.TYPE_PLAY_NEXT) {
			AudioFormatUtils.playNext(item);
		} else if (type == MenuType.TYPE_REPLACE) {
			AudioFormatUtils.playNow(item);
		} else if (type == MenuType.TYPE_ADD_LAST) {
			AudioFormatUtils.enqueueItem(item);
		} else if (type == MenuType.TYPE_DELETE) {
			// This takes the song out of the playlist only, not out of the library.
			deletePosition(menuPosition);
		}
		if (contentListener != null) {
			contentListener.onListRefresh();
		}
	}

	private void updateButtons() {
		// Only library playlists have buttons; Delete shows only in edit mode and is enabled only
		// while at least one song is selected.
		if (editButton != null) {
			editButton.setText(adapter.m_is_edit_now ? R.string.ONKPlaylistDoneTitle : R.string.ONKPlaylistEditTitle);
			deleteButton.setVisibility(adapter.m_is_edit_now ? View.VISIBLE : View.GONE);
			deleteButton.setEnabled(!adapter.selection.isEmpty());
		}
	}

	/**
	 * The rows drawn again where they are, their menus' listeners with them.
	 */
	private void redraw() {
		// The position is saved before the posted notify redraws the rows.
		keepScrollPosition();
		// Posted rather than run at once, so the redraw happens after the current event.
		handler.post(new NotifyRunnable(this));
	}

	/**
	 * A song's Delete button: asks before the song at the adapter position leaves the playlist.
	 */
	static void handlePositionClick(PlaylistListFragment fragment, int position) {
		MediaItem item = ((MediaListEntry) fragment.adapter.getItem(position)).getMediaItem();
		View content = View.inflate(fragment.getActivity(), R.layout.dialog_delete_list_row, null);
		((TextView) content.findViewById(R.id.DeleteListRow_TextView_Message)).setText(R.string.ONKConfirmDeletePlaylistContentMessage);
		((TextView) content.findViewById(R.id.DeleteListRow_TextView_Title)).setText(item.getString(MediaItemProperty.ContentTitle));
		// Only the positive button deletes, and the position it deletes is fixed when the dialog
		// is built.
		new AlertDialog.Builder(fragment.getActivity()).setView(content)
				.setPositiveButton(R.string.ONKMenuDeleteTitle, new PlaylistListDialogPositionConfirmListener(fragment, position))
				.setNegativeButton(R.string.ONKDialogCancelButtonTitle, new PlaylistListDialogCancelListener(fragment)).show();
	}

	/**
	 * Takes the song at the adapter position out of the playlist.
	 */
	void deletePosition(int position) {
		MediaItem item = ((MediaListEntry) adapter.getItem(position)).getMediaItem();
		// The same LoggingCallback type is used for the last delete of a batch from
		// onSecondaryAction.
		HDLibrary.getSharedLibrary().deletePlaylistContentAsync(item.getLong(MediaItemProperty.PlaylistContentsID), new LoggingCallback(this));
	}

	/**
	 * The playlist changed: its songs load again where they were, and the playlists page's counts
	 * when it shows again.
	 */
	void refreshAfterChange() {
		// The playlists page's cache is cleared so its counts load again when it shows.
		EditableListFragment.clearCache();
		// Saved before the reload so onListLoaded puts the rows back where they were.
		keepScrollPosition();
		reloadData();
	}

	private void keepScrollPosition() {
		// An empty list has no first child, so the saved offset is then 0.
		View first = m_list_view.getChildAt(0);
		savedPosition = m_list_view.getFirstVisiblePosition();
		savedTop = (first == null) ? 0 : first.getTop();
	}
}
