/*
 * Shows one library list inside a page. reloadData asks the shared library asynchronously, and the
 * rows come back through generateListAdapter, updateMediaList or onIdListLoaded; onListShown then
 * marks the load finished, stores the list in listCache and hides the progress. loadState stops a
 * second load from starting and records a view destroyed mid-load, while the static instances set
 * lets clearCache force every list to load again. A tap either swaps in the next list kind through
 * contentListener or plays from the tapped track. Queue choices on album, artist and playlist rows
 * wait in pendingAction until their tracks arrive.
 */
package com.obmelio.jp.musicplayer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obmelio.HDLibrary;
import com.obmelio.IHDLibraryExecuteCallback;
import com.obmelio.MediaItem;
import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;
import com.obmelio.jp.musicplayer.albumcontent.PageFragment;
import com.obmelio.jp.musicplayer.albumcontent.ReloadCallback;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.ListStateStore;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.dialog.ReplaceQueueDialogFactory;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.listbase.MenuType;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A library list of one kind: tracks (0), playlists (1), the contents of one item (3), albums (4),
 * artists (5) or genres (6). A top list shows the whole library; given an item, it shows what that
 * item holds. A tap opens the tapped item's list over this one; the menu of an album, an artist, a
 * playlist or a track row queues its tracks or deletes it from the library.
 */
public class LibraryListFragment extends BaseListFragment {
	public static final int TYPE_TRACKS = 0;
	public static final int TYPE_PLAYLISTS = 1;
	/**
	 * There is no type 2. LAYOUTS still holds an entry at index 2, because listType indexes that
	 * array directly.
	 */
	public static final int TYPE_CONTENTS = 3;
	public static final int TYPE_ALBUMS = 4;
	public static final int TYPE_ARTISTS = 5;
	public static final int TYPE_GENRES = 6;

	private static final String ARG_TYPE = "type";
	/**
	 * The one key under which this fragment's list is stored; each fragment has its own store, so
	 * the key needs no type in it.
	 */
	private static final String CACHE_KEY = "0";
	/**
	 * Indexed by listType, so the order must match the TYPE_ constants: TYPE_CONTENTS (3) gets
	 * list_album_content and TYPE_GENRES (6) gets list_genre. Any type outside 0 to 6 makes
	 * onCreateView throw.
	 */
	private static final int[] LAYOUTS = {R.layout.list_music, R.layout.list_playlist, R.layout.list_music,
			R.layout.list_album_content, R.layout.list_album, R.layout.list_artist, R.layout.list_genre};

	/** The lists that exist, so that clearCache reaches each of them. */
	private static final Set<LibraryListFragment> instances =
			Collections.newSetFromMap(new WeakHashMap<LibraryListFragment, Boolean>());

	/**
	 * Bound to the looper of the thread that constructs the fragment; refreshView posts adapter
	 * notifications through it.
	 */
	public final Handler handler = new Handler();
	/** DOING while a load runs; its result is dropped once the view is gone (CANCEL). */
	SyncState loadState = SyncState.FINISH;
	public ListView listView;
	/**
	 * Set to the entry index of the row last tapped to open a list or to play.
	 */
	public int selectedPosition;
	private ListAdapter adapter;
	/**
	 * Starts as the constructor's type and is replaced in onCreate by the ARG_TYPE argument when
	 * present, before onCreateView uses it to pick the layout.
	 */
	private int listType;
	/**
	 * While it holds a list under CACHE_KEY, loadIfNeeded doesn't load. clearCache empties it.
	 */
	private final ListStateStore listCache = new ListStateStore();

	public static LibraryListFragment newInstance(int type) {
		LibraryListFragment fragment = new LibraryListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The no-argument form the framework uses when it recreates the fragment; the real type comes
	 * back from the arguments in onCreate.
	 */
	public LibraryListFragment() {
		this(TYPE_TRACKS);
	}

	protected LibraryListFragment(int type) {
		listType = type;
		// Every construction registers here. Because the set is backed by a WeakHashMap, a
		// fragment nothing else refers to drops out without any removal call.
		instances.add(this);
	}

	/**
	 * Drops the kept list of every library list, so each loads again on its next refresh.
	 */
	public static void clearCache() {
		for (LibraryListFragment fragment : instances) {
			fragment.listCache.clear();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, such as a subclass built through the protected constructor, the
		// constructor's type stays.
		if (getArguments() != null && getArguments().containsKey(ARG_TYPE)) {
			listType = getArguments().getInt(ARG_TYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LAYOUTS[listType], container, false);
		backgroundLayout = (RelativeLayout) view.findViewById(R.id.Library_Layout_BackGround);
		backgroundLayout.setBackgroundColor(SkinManager.getBlackColor());
		listView = (ListView) view.findViewById(R.id.Library_ListView);
		// setDivider resets the divider height to the drawable's intrinsic height, which a
		// ColorDrawable doesn't have, so the layout's height is read first and put back
		// afterwards.
		int dividerHeight = listView.getDividerHeight();
		listView.setDivider(new ColorDrawable(SkinManager.getDimGrayColor()));
		listView.setDividerHeight(dividerHeight);
		adapter = new ListAdapter(this, getActivity());
		listView.setAdapter(adapter);
		// A list that arrived before this view existed, or one kept across a view recreation, is
		// shown at once without a new load.
		if (itemList != null) {
			generateListAdapter(listType, itemList);
		}
		bindListeners();
		return view;
	}

	@Override
	public void onDestroyView() {
		if (loadState == SyncState.DOING) {
			// Only a load in flight is marked; a finished one stays FINISH.
			loadState = SyncState.CANCEL;
		}
		super.onDestroyView();
	}

	@Override
	protected ListView getListView() {
		return listView;
	}

	@Override
	public void bindListeners() {
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	public void updateTitle() {
		if (contentListener == null) {
			return;
		}
		// Inside an item's list the title is the item's name, read with the key that nameKey picks
		// for it. A top list uses its page's title, and a null title (no page parent) leaves the
		// bar as it was.
		String title = (mediaItem != null)
				? ControlsState.toDisplayText(getActivity(), mediaItem.getString(nameKey(mediaItem))) : getListTitle();
		if (title != null) {
			contentListener.setTitle(getPageIndex(), "", title, "");
		}
	}

	/**
	 * The title of a list of the whole library: its page's.
	 */
	protected String getListTitle() {
		return (getParentFragment() instanceof PageFragment) ? ((PageFragment) getParentFragment()).getTitle() : null;
	}

	/**
	 * The index of the library page this list shows in.
	 */
	protected int getPageIndex() {
		Object parent = getParentFragment();
		// Outside a PageFragment the index falls back to 0.
		return (parent instanceof PageFragment) ? ((PageFragment) parent).getIndex() : 0;
	}

	@Override
	public void loadIfNeeded() {
		// Loads only when nothing is stored and no load is running; CANCEL and FINISH both allow a
		// new load. After clearCache, the next call always loads.
		if (!listCache.contains(CACHE_KEY) && loadState != SyncState.DOING) {
			reloadData();
		}
	}

	/**
	 * Requests the list of this kind, narrowed to the item when the list has one.
	 */
	@Override
	public void reloadData() {
		showProgress();
		// Set before the request goes out, so loadIfNeeded can't start a second load meanwhile.
		loadState = SyncState.DOING;
		HDLibrary library = HDLibrary.getSharedLibrary();
		// The artist filter matters only to the album list. An artist row opens TYPE_ALBUMS with
		// that artist as its item, while the top album list has no item and passes null.
		Long artist = (mediaItem == null) ? null : mediaItem.getLong(MediaItemProperty.ArtistId);
		switch (listType) {
		case TYPE_PLAYLISTS:
			library.getPlaylistsAsync(null, new PlaylistListCallback(this));
			break;
		case TYPE_ALBUMS:
			library.getAlbumsAsync(null, artist, new AlbumListCallback(this));
			break;
		case TYPE_ARTISTS:
			library.getArtistsAsync(null, null, null, 1L, new ArtistListCallback(this));
			break;
		case TYPE_GENRES:
			library.getGenresAsync(null, new GenreListCallback(this));
			break;
		case TYPE_CONTENTS:
			loadContents(library, mediaItem);
			break;
		// TYPE_TRACKS, and any type not listed, loads every track.
		default:
			library.getAlbumContentsAsync(null, null, null, null, null, null, 1L, new TrackListCallback(this));
			break;
		}
	}

	/**
	 * The tracks of the item: a playlist, an album, a genre, an artist or a format.
	 */
	private void loadContents(HDLibrary library, MediaItem mediaItem) {
		MediaListCallback callback = new MediaListCallback(this);
		// mediaItem must be non-null here. The first nonzero id wins, so an item with both a
		// playlist id and an album id loads the playlist; an item with none of the four ids falls
		// to the artist branch, even when its artist id is 0.
		if (mediaItem.getLong(MediaItemProperty.PlaylistID) != 0) {
			library.getPlaylistContentsAsync(mediaItem.getLong(MediaItemProperty.PlaylistID), callback);
		} else if (mediaItem.getLong(MediaItemProperty.AlbumId) != 0) {
			library.getAlbumContentsAsync(mediaItem.getLong(MediaItemProperty.AlbumId), null, null, null, null, null, 1L, callback);
		} else if (mediaItem.getLong(MediaItemProperty.GenreId) != 0) {
			library.getAlbumContentsAsync(null, mediaItem.getLong(MediaItemProperty.GenreId), null, null, null, null, 1L, callback);
		} else if (mediaItem.getLong(MediaItemProperty.FormatID) != 0) {
			library.getAlbumContentsAsync(null, null, null, mediaItem.getLong(MediaItemProperty.FormatID), null, null, 1L, callback);
		} else {
			library.getAlbumContentsAsync(null, null, null, null, mediaItem.getLong(MediaItemProperty.ArtistId), null, 1L, callback);
		}
	}

	/**
	 * A list delivered through MediaLibraryLoader, by the lists that load through it.
	 */
	@Override
	public void onListLoaded(MediaItemList list) {
		generateListAdapter(listType, list);
		onListShown();
	}

	/**
	 * Shows the list with the rows of the given kind.
	 */
	void generateListAdapter(int type, MediaItemList items) {
		// The type is set before the rows, so the rows handed over next are bound as that kind.
		adapter.setListType(type);
		setItemList(items);
	}

	/**
	 * The tracks of an item: this list's, or those of the row whose menu choice waits for them.
	 */
	void updateMediaList(int type, MediaItemList items) {
		// A waiting menu choice takes these tracks, and the shown rows stay as they are. For
		// example, Play next on an album row sets pendingAction in onItemAction, the album's
		// tracks load, and this call passes them to playListNext. pendingAction is cleared first,
		// so the next list that arrives is shown normally.
		if (pendingAction >= 0) {
			int action = pendingAction;
			pendingAction = -1;
			if (action == MenuType.TYPE_PLAY_NEXT) {
				AudioFormatUtils.playListNext(items);
			} else if (action == MenuType.TYPE_REPLACE) {
				AudioFormatUtils.playListNow(items);
			} else {
				AudioFormatUtils.enqueueList(items);
			}
			if (contentListener != null) {
				contentListener.onListRefresh();
			}
			return;
		}
		generateListAdapter(type, items);
	}

	void refreshView() {
		// Posted, so the adapter hears of the change on the handler's thread after the current
		// message has finished.
		handler.post(new NotifyDataChangedRunnable(this, adapter));
		onListShown();
	}

	private void onListShown() {
		loadState = SyncState.FINISH;
		// Once stored, loadIfNeeded skips this list until clearCache runs.
		listCache.store(CACHE_KEY, itemList);
		hideProgress();
	}

	void onTrackListLoaded() {
		onListShown();
	}

	void onPlaylistListLoaded() {
		onListShown();
	}

	void onAlbumListLoaded() {
		onListShown();
	}

	void onArtistListLoaded() {
		onListShown();
	}

	void onGenreListLoaded() {
		onListShown();
	}

	/**
	 * The view went away while the list loaded: the load ends without a list.
	 */
	void onLoadCanceled() {
		// Nothing is stored, so the next loadIfNeeded loads again.
		loadState = SyncState.FINISH;
	}

	void cancelUpdate() {
		onLoadCanceled();
	}

	/**
	 * A tap on a row: the tapped item's list opens over this one. A tap on a track plays the list
	 * from it; a queue edited since it was set is replaced only when the dialog that asks says so.
	 */
	void onListItemClick(View view, int position) {
		MediaListEntry entry = (MediaListEntry) listView.getItemAtPosition(position);
		// The next kind comes from the adapter's current type, not from listType. A null means the
		// row is a track, and it plays instead.
		BaseListFragment next = createNextList(adapter.getListType());
		if (next == null) {
			MediaItemHolder holder = new MediaItemHolder(this);
			holder.setMediaItem(entry.getMediaItem());
			holder.setPosition(entry.getIndex());
			holder.setCount(adapter.getCount());
			// After a queue edit, the dialog's listener receives the holder and decides; otherwise
			// playback starts at once.
			if (MusicPlayer.getSharedPlayer().isCurrentQueueEditing()) {
				ReplaceQueueDialogFactory.createReplaceQueueDialog(getActivity(), new ConfirmClickListener(this, holder)).show();
			} else {
				performConfirmedAction(holder);
			}
			return;
		}
		// Taps are cut off until bindListeners runs again on a new view, so a second tap can't
		// open another list during the swap.
		listView.setOnItemClickListener(null);
		next.setMenuAsDialog(menuAsDialog);
		next.setMediaItem(entry.getMediaItem());
		if (contentListener != null) {
			contentListener.onFragmentSwap(this, next);
		}
		selectedPosition = entry.getIndex();
	}

	/**
	 * Plays the list from the held track and opens the player. Taps wait until the list shows
	 * again.
	 */
	void performConfirmedAction(MediaItemHolder holder) {
		listView.setOnItemClickListener(null);
		// The whole shown list becomes the queue, starting at the tapped entry's index.
		MusicPlayer.getSharedPlayer().setPlaylist(itemList, holder.getPosition());
		openPlayer();
		selectedPosition = holder.getPosition();
	}

	/**
	 * The list a row of the given kind opens: an artist's albums, the tracks of an album, a
	 * playlist or a genre.
	 */
	protected BaseListFragment createNextList(int type) {
		// For example, tapping an artist opens TYPE_ALBUMS for that artist, whose rows in turn
		// open TYPE_CONTENTS. Track and contents rows get null and play.
		switch (type) {
		case TYPE_ARTISTS:
			return newInstance(TYPE_ALBUMS);
		case TYPE_PLAYLISTS:
		case TYPE_ALBUMS:
		case TYPE_GENRES:
			return newInstance(TYPE_CONTENTS);
		default:
			return null;
		}
	}

	/**
	 * The key of an item's name in a list of the kind given by the item's keys.
	 */
	static int nameKey(MediaItem item) {
		// Checked in this order, so the first nonzero id decides; an item with none of them gets
		// 61. onIdListLoaded reads the key one below the result as the item's id.
		if (item.getLong(MediaItemProperty.PlaylistID) != 0) {
			return 111;
		} else if (item.getLong(MediaItemProperty.AlbumId) != 0) {
			return 71;
		} else if (item.getLong(MediaItemProperty.GenreId) != 0) {
			return 81;
		} else if (item.getLong(MediaItemProperty.ComposerId) != 0) {
			return 91;
		} else if (item.getLong(MediaItemProperty.FormatID) != 0) {
			return 101;
		}
		return 61;
	}

	/** The first row shown and its offset from the top, to which the list goes back when its data changes. */
	int selectionPosition;
	int selectionTop;

	/**
	 * A finger started scrolling the list: the keyboard, if one is open, gives it the room.
	 */
	void onTouchScrollStarted() {
		InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Passing the list's window token closes any keyboard open on this window; flag 0 puts no
		// condition on it.
		input.hideSoftInputFromWindow(listView.getWindowToken(), 0);
	}

	/** The item of the row whose menu opened, and its index in the list. */
	protected MediaItem selectedItem;
	protected int menuIndex;
	/** A menu choice waiting for the tracks of the selected row; -1 when none. */
	private int pendingAction = -1;

	/**
	 * The menu of the row at the adapter position: a track, or all the tracks of an album, an
	 * artist or a playlist.
	 */
	void onItemSelected(int position) {
		MediaListEntry entry = (MediaListEntry) adapter.getItem(position);
		// Both are kept for onItemAction and deleteSelectedItem, which run after the user picks
		// from the menu.
		menuIndex = entry.getIndex();
		selectedItem = entry.getMediaItem();
		int type = adapter.getListType();
		// Album, artist and playlist rows are titled with their name, and other rows get null.
		// desc is empty for artists and playlists and null otherwise; both menus receive the two
		// values as given.
		String title = (type == TYPE_ALBUMS) ? selectedItem.getString(MediaItemProperty.Album) : (type == TYPE_ARTISTS) ? selectedItem.getString(MediaItemProperty.Artist)
				: (type == TYPE_PLAYLISTS) ? selectedItem.getString(MediaItemProperty.Playlist) : null;
		String desc = (type == TYPE_ARTISTS || type == TYPE_PLAYLISTS) ? "" : null;
		if (menuAsDialog) {
			showItemMenuDialog(this, selectedItem, title, desc);
		} else {
			showItemMenu(this, selectedItem, title, desc);
		}
	}

	/**
	 * Deletes the selected row's item, or queues its tracks as chosen: a track at once, the others
	 * once their tracks are loaded.
	 */
	@Override
	public void onItemAction(int type) {
		if (type == MenuType.TYPE_DELETE) {
			// Delete comes first, whatever the list kind.
			deleteSelectedItem();
		} else if (adapter.getListType() == TYPE_ARTISTS) {
			// An artist listed under a genre queues its songs of the genre.
			pendingAction = type;
			// DOING keeps loadIfNeeded from starting a list load while the tracks are fetched.
			loadState = SyncState.DOING;
			// A genre id of 0 becomes null, so an artist in the top list queues all of its songs.
			Long genre = (selectedItem.getLong(MediaItemProperty.GenreId) != 0) ? Long.valueOf(selectedItem.getLong(MediaItemProperty.GenreId)) : null;
			HDLibrary.getSharedLibrary().getAlbumContentsAsync(null, genre, null, null, selectedItem.getLong(MediaItemProperty.ArtistId), null, 1L,
					new MediaListCallback(this));
		} else if (adapter.getListType() == TYPE_ALBUMS || adapter.getListType() == TYPE_PLAYLISTS) {
			pendingAction = type;
			loadState = SyncState.DOING;
			// loadContents takes the album or playlist id from the row's item; the choice waits in
			// pendingAction for those tracks.
			loadContents(HDLibrary.getSharedLibrary(), selectedItem);
		} else {
			// Track rows, in the tracks and contents lists, act on their single item right away.
			if (type == MenuType.TYPE_PLAY_NEXT) {
				AudioFormatUtils.playNext(selectedItem);
			} else if (type == MenuType.TYPE_REPLACE) {
				AudioFormatUtils.playNow(selectedItem);
			} else {
				AudioFormatUtils.enqueueItem(selectedItem);
			}
			if (contentListener != null) {
				contentListener.onListRefresh();
			}
		}
	}

	/**
	 * Deletes the selected row's item from the library. The library runs its jobs in turn, so the
	 * lists told now load after the delete.
	 */
	@Override
	public void deleteSelectedItem() {
		HDLibrary library = HDLibrary.getSharedLibrary();
		IHDLibraryExecuteCallback callback = createDeleteCallback();
		// The list kind picks which id is deleted; any kind not listed deletes by ContentID.
		switch (adapter.getListType()) {
		case TYPE_ALBUMS:
			library.deleteAlbumAsync(selectedItem.getLong(MediaItemProperty.AlbumId), callback);
			break;
		case TYPE_ARTISTS:
			library.deleteArtistAsync(selectedItem.getLong(MediaItemProperty.ArtistId), callback);
			break;
		case TYPE_PLAYLISTS:
			library.deletePlaylistAsync(selectedItem.getLong(MediaItemProperty.PlaylistID), callback);
			break;
		default:
			library.deleteContentAsync(selectedItem.getLong(MediaItemProperty.ContentID), callback);
			break;
		}
		BaseListFragment.invalidateLists();
		// The action bar is updated at once, without waiting for the delete's callback.
		if (contentListener != null) {
			contentListener.updateActionBar();
		}
	}

	/**
	 * What runs once a delete is done: the list loads again.
	 */
	protected IHDLibraryExecuteCallback createDeleteCallback() {
		// ReloadCallback is given this fragment; a subclass can return another callback.
		return new ReloadCallback(this);
	}

	void onFolderListLoaded() {
		onListShown();
	}

	/**
	 * The contents of the item with the id, which arrive whatever the load state: they show when
	 * the list is still that item's.
	 */
	void onIdListLoaded(MediaItemList list, long id) {
		// For example, for a playlist item nameKey gives 111, so the id is read from key 110 and
		// compared with id. A list for another item, or with no item, ignores the result. Going
		// through updateMediaList means a waiting menu choice takes these tracks instead of the
		// rows.
		if (mediaItem != null && mediaItem.getLong(nameKey(mediaItem) - 1) == id) {
			updateMediaList(TYPE_CONTENTS, list);
			refreshView();
		}
	}
}
