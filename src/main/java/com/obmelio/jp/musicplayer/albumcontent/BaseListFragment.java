/*
 * Base for the library's list screens. It holds the shown MediaItemList, its parent item and the
 * menu style, with a static content listener shared by all lists. Data arrives through
 * onListLoaded, which turns the list into MediaListEntry rows for the list view's adapter; after a
 * deletion, restoreScrollPosition rebuilds the rows and keeps the scroll. On resume, refresh runs
 * onRefreshStart, updateTitle, bindListeners and loadIfNeeded in that order. invalidateLists
 * clears every screen's kept data at once.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.SearchView;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.LibraryListFragment;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.dialog.AnchoredPopup;
import com.obmelio.jp.musicplayer.dialog.AnimatedPopup;
import com.obmelio.jp.musicplayer.dialog.ButtonDialogFragment;
import com.obmelio.jp.musicplayer.dialog.LoadingOverlayView;
import com.obmelio.jp.musicplayer.listbase.BaseListAdapter;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.player.MusicPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the library lists. The content listener is shared by every list: the screen that shows
 * the lists sets it. A list is given its parent item and the menu style before it is shown; its
 * data comes back through onListLoaded, and refresh brings it up to date whenever it shows again.
 */
public abstract class BaseListFragment extends Fragment {
	/**
	 * How long a list waits after its data changed before it scrolls, so that the new rows are laid
	 * out first.
	 */
	public static final long DELAY_TIME_SET_SELECTION = 100;

	/**
	 * Static, so setting it from one screen reaches every list; it stays null until set, and
	 * callers check it before use.
	 */
	protected static ContentListener contentListener = null;

	/** The list shown, as the last load delivered it. */
	protected MediaItemList itemList = null;
	/** The item whose contents the list shows; null for a top list. */
	protected MediaItem mediaItem = null;
	/** Item menus open as a dialog rather than as a popup; handed on to the lists opened from this one. */
	protected boolean menuAsDialog = false;
	/**
	 * Set by the subclass when it builds its view; showProgress places its overlay here and does
	 * nothing while this is null.
	 */
	protected RelativeLayout backgroundLayout = null;
	private LoadingOverlayView loadingOverlay = null;

	public static void setContentListener(ContentListener listener) {
		contentListener = listener;
	}

	/**
	 * The library changed under a sync: every list loads again when it next refreshes.
	 */
	public static void onLibrarySynchronized() {
		invalidateLists();
	}

	/**
	 * Drops the lists the screens keep, so that each one loads again on its next refresh.
	 */
	public static void invalidateLists() {
		// These calls reach each screen class's static state, so lists that are not on screen also
		// load again.
		LibraryListFragment.clearCache();
		ComposerListFragment.clearCache();
		FormatListFragment.clearCache();
		ArtistAlbumContentFragment.refreshPlayHistory();
		ArtistAllContentFragment.refreshCurrentInstance();
		CompilationContentFragment.refreshInstance();
		GenreArtistAlbumListFragment.clearListCache();
		FormatDetailFragment.clearListCache();
		GenreArtistAlbumContentFragment.resetSavedPosition();
		GenreArtistAllContentFragment.clearListCache();
		EditableListFragment.clearCache();
		LibraryFragment.clearListCache();
	}

	public void setMediaItem(MediaItem item) {
		mediaItem = item;
	}

	public void setMenuAsDialog(boolean asDialog) {
		menuAsDialog = asDialog;
	}

	/**
	 * Shows the list: one entry per item, in the list's order, for the list view's adapter.
	 */
	protected void setItemList(MediaItemList list) {
		itemList = list;
		// Null while the view does not exist yet; itemList is kept anyway, so a subclass can apply
		// it when its view is built.
		BaseListAdapter adapter = getListAdapter();
		if (adapter != null) {
			adapter.setItems(createEntries());
			// Posted to the list view's queue, so it runs after the current pass on that thread,
			// once the adapter holds its new items.
			getListView().post(new AdapterResetRunnable(this, adapter, getListView()));
		}
	}

	/**
	 * After rows were erased from the item list: shows the rest with the given row at the given
	 * offset from the top.
	 */
	protected void restoreScrollPosition(int position, int top) {
		// Needs the list view and its adapter to exist, since there is no null check here.
		// position and top are the first visible row and its offset, taken before the erase.
		BaseListAdapter adapter = getListAdapter();
		adapter.setItems(createEntries());
		getListView().post(new AdapterRefreshRunnable(this, adapter, getListView(), position, top));
	}

	/**
	 * Each entry keeps its item's index in itemList, and null items are skipped, so the indices
	 * can have gaps. Example: items A, null, C give entries (0, A) and (2, C).
	 */
	private List<Object> createEntries() {
		List<Object> entries = new ArrayList<Object>();
		// The read lock is held over the whole copy, so no writer changes the list between
		// getLength and get; finally releases it even if get throws.
		itemList.rdLock();
		try {
			int length = itemList.getLength();
			for (int i = 0; i < length; i++) {
				MediaItem item = itemList.get(i);
				if (item != null) {
					entries.add(new MediaListEntry(i, item));
				}
			}
		} finally {
			itemList.unlock();
		}
		return entries;
	}

	private BaseListAdapter getListAdapter() {
		ListView listView = getListView();
		if (listView == null) {
			return null;
		}
		ListAdapter adapter = listView.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once header views are added, as
		// addAllSongsRow does, so the inner adapter is unwrapped here.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return (BaseListAdapter) adapter;
	}

	/**
	 * A load started: the list gives way to the loading overlay, a progress circle on a shade that
	 * takes the touches, until hideProgress.
	 */
	protected void showProgress() {
		if (backgroundLayout == null) {
			return;
		}
		// Created once per fragment and reused; later calls only show it again.
		if (loadingOverlay == null) {
			loadingOverlay = new LoadingOverlayView(getActivity());
			backgroundLayout.addView(loadingOverlay, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		loadingOverlay.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the list's space in the layout while the overlay shows.
		getListView().setVisibility(View.INVISIBLE);
	}

	protected void hideProgress() {
		// Both checks let this run when no overlay was ever created or the view is gone.
		if (loadingOverlay != null) {
			loadingOverlay.setVisibility(View.GONE);
		}
		if (getListView() != null) {
			getListView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The album header above a list of tracks; the list fills it from its first item.
	 */
	public View createHeaderView(Activity activity) {
		return View.inflate(activity, R.layout.layout_list_row_type_album_info, null);
	}

	/**
	 * Brings the list up to date as it shows again: its title, its listeners (a tap unbinds the
	 * item listener), and its data when the kept list was dropped.
	 */
	public void refresh() {
		// Returns before any hook runs when the fragment has no list view.
		if (getListView() == null) {
			return;
		}
		onRefreshStart();
		updateTitle();
		bindListeners();
		loadIfNeeded();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume refreshes, so a list shown again after another screen picks up data that
		// was invalidated meanwhile.
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only hiding is reported; being shown again goes through no hook here.
		if (hidden) {
			onHidden();
		}
	}

	protected abstract ListView getListView();

	/**
	 * The list was delivered: it shows in place of the progress.
	 */
	public void onListLoaded(MediaItemList list) {
		setItemList(list);
		hideProgress();
	}

	/**
	 * Attaches the list's click and touch listeners again.
	 */
	public abstract void bindListeners();

	/**
	 * Shows the list's title in the host's bar.
	 */
	public abstract void updateTitle();

	/**
	 * Loads the list unless the one it keeps is still valid.
	 */
	public abstract void loadIfNeeded();

	/**
	 * Loads the list's data again.
	 */
	public abstract void reloadData();

	/**
	 * The choice of an item menu (MenuType) for the selected item.
	 */
	public void onItemAction(int type) {
	}

	/**
	 * The choice of the list menu (MenuType) for the whole list.
	 */
	public void onBatchAction(int type) {
	}

	/**
	 * Deletes the selected item from the library.
	 */
	public void deleteSelectedItem() {
	}

	/**
	 * Takes the deleted item's row out of the list.
	 */
	public void removeSelectedItem() {
	}

	/**
	 * A refresh starts.
	 */
	public void onRefreshStart() {
	}

	/**
	 * A list opened over this one hides it.
	 */
	public void onHidden() {
	}

	/**
	 * The list has set the player's queue: the player screen opens and starts it.
	 */
	protected void openPlayer() {
		MusicPlayerActivity.open(getActivity(), true);
	}

	/**
	 * The item menu as a popup over the screen; the choice goes to fragment.onItemAction. Without
	 * a title the item's name shows, without a description its artist.
	 */
	protected void showItemMenu(BaseListFragment fragment, MediaItem item, String title, String desc) {
		new AnimatedPopup(getActivity(), fragment, true, itemTitle(item, title), itemDesc(item, desc)).show();
	}

	/**
	 * The item menu as a dialog: play next, play now, add to the end of the queue.
	 */
	protected void showItemMenuDialog(BaseListFragment fragment, MediaItem item, String title, String desc) {
		ButtonDialogFragment dialog = ButtonDialogFragment.newInstance(itemTitle(item, title), itemDesc(item, desc));
		// One listener serves all three buttons. It holds fragment, which may differ from this, so
		// the choice reaches the list that asked.
		ItemMenuDialogListener listener = new ItemMenuDialogListener(fragment);
		dialog.setPositiveButton(getString(R.string.ONKMenuPlayNextTitle), listener);
		dialog.setNeutralButton(getString(R.string.ONKMenuPlayNowTitle), listener);
		dialog.setNegativeButton(getString(R.string.ONKMenuAddLastTitle), listener);
		dialog.show(getFragmentManager(), null);
	}

	private String itemTitle(MediaItem item, String title) {
		if (title == null) {
			// Example: an item whose ContentTitle is empty shows its Album name instead.
			title = item.getString(MediaItemProperty.ContentTitle);
			if (title.isEmpty()) {
				title = item.getString(MediaItemProperty.Album);
			}
		}
		return ControlsState.toDisplayText(getActivity(), title);
	}

	private String itemDesc(MediaItem item, String desc) {
		// Any desc that is given, even an empty one, replaces the artist; only null falls back.
		return ControlsState.toDisplayText(getActivity(), (desc == null) ? item.getString(MediaItemProperty.Artist) : desc);
	}

	/**
	 * The menu of the whole list (an album from its header); the choice goes to fragment.onBatchAction.
	 */
	protected void showListMenu(BaseListFragment fragment, String title, String desc) {
		new AnimatedPopup(getActivity(), fragment, false, ControlsState.toDisplayText(getActivity(), title),
				ControlsState.toDisplayText(getActivity(), desc)).show();
	}

	/**
	 * The whole name of a long-pressed row, below the point pressed in this list; fragment hears
	 * when it closes.
	 */
	protected void showPopupAt(BaseListFragment fragment, PointF point, String title, String desc) {
		AnchoredPopup popup = new AnchoredPopup(getActivity(), point, ControlsState.toDisplayText(getActivity(), title),
				ControlsState.toDisplayText(getActivity(), desc));
		// The listener gets both this list and fragment, which may be different objects.
		popup.setOnDismissListener(new PopupDismissListener(this, fragment));
		popup.show(getListView());
	}

	/**
	 * The popup of showPopupAt closed.
	 */
	public void onPopupDismissed() {
	}

	/**
	 * The row of all the songs above a list of albums: an entry without an item, which the list's
	 * tap takes for the songs of the list's own item.
	 */
	protected void addAllSongsRow(ListView listView) {
		View row = View.inflate(getActivity(), R.layout.layout_list_row_type_icon_title_arrow_for_other, null);
		row.setBackground(SkinManager.getSelectorDrawable());
		TextView title = (TextView) row.findViewById(R.id.ListRow_TextView_Title);
		title.setTypeface(FontFaces.getEnglishTypeface());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListOneLineTitleEN));
		title.setTextColor(SkinManager.getTextColorStateList());
		title.setText(R.string.ONKStringAllSongs);
		// The header's data is an entry with index -1 and no item, the same shape
		// ArtistAlbumsAdapter uses for its all-songs row, so item click listeners handle both
		// alike; true makes the row selectable, so taps reach the item click listener.
		listView.addHeaderView(row, new MediaListEntry(-1, null), true);
	}

	/**
	 * The lists of the library screen put the search button in its bar.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only lists inside a PageFragment ask for options, so only they reach
		// onCreateOptionsMenu.
		setHasOptionsMenu(getParentFragment() instanceof PageFragment);
	}

	/**
	 * The search button, added once however many of the screen's lists offer it: a tap opens the
	 * search screen.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Several such lists add to the same menu, and the lookup by id keeps it to a single
		// search item.
		if (menu.findItem(R.id.menu_library_search) == null) {
			SearchView searchView = new SearchView(getActivity());
			searchView.setOnSearchClickListener(new SearchClickListener(this, searchView));
			menu.add(Menu.NONE, R.id.menu_library_search, Menu.NONE, R.string.ONKTitleSearch)
					.setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	/**
	 * A tap on the list's content, through ContentClickListener2.
	 */
	public void handleClick() {
	}
}
