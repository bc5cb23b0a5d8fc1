/*
 * Runs a search as seven asynchronous library queries, one per kind, and shows their lists
 * together once all have come. reloadData makes a fresh array and stores it in results; each
 * SearchCallback fills its kind's slot only while that array is still current and loading is still
 * under way, so a newer search or a cancel drops older replies. The rows are headings and entries
 * in kind order, and slot 0, the songs, becomes itemList, so a song tap plays from the found
 * songs. A tap on any other kind saves the scroll position and hands a new list fragment to the
 * content listener.
 */
package com.obmelio.jp.musicplayer;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.obmelio.jp.musicplayer.albumcontent.ArtistAlbumListFragment;
import com.obmelio.jp.musicplayer.albumcontent.ComposerAlbumListFragment;
import com.obmelio.jp.musicplayer.albumcontent.ArtistAlbumContentFragment;
import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;
import com.obmelio.jp.musicplayer.albumcontent.CompilationContentFragment;
import com.obmelio.jp.musicplayer.albumcontent.GenreArtistListFragment;
import com.obmelio.jp.musicplayer.albumcontent.PlaylistListFragment;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.dialog.ReplaceQueueDialogFactory;
import com.obmelio.jp.musicplayer.listbase.ListItemInfo;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a search, by kind: songs, albums, artists, compilations, genres, composers and
 * playlists, each under its heading. A found song plays the found songs from it; any other result
 * opens its list over this one.
 */
public class SearchListFragment extends LibraryListFragment {
    /**
     * Heading strings by kind; the index is also the slot in the results array and the order the
     * rows appear in, and slot 0 must hold the songs because onSearchLoaded plays from it.
     */
    private static final int[] KIND_TITLES = {R.string.ONKTitleSongs, R.string.ONKTitleAlbums,
            R.string.ONKTitleArtists, R.string.ONKTitleCompilations, R.string.ONKTitleGenres,
            R.string.ONKStringComposers, R.string.ONKTitlePlaylists};

    private SearchListAdapter adapter;
    /** The text searched last; empty before the first search. */
    private String query = "";
    /** The lists of the search running or shown, by kind; a newer search replaces the array. */
    private MediaItemList[] results = null;

    public SearchListFragment() {
        super(TYPE_TRACKS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A search box rebuilt with its text shows that text's results again.
        query = ((SearchFragment) getParentFragment()).getSearchText();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_list_fragment, container, false);
        backgroundLayout = (RelativeLayout) view.findViewById(R.id.Library_Layout_BackGround);
        backgroundLayout.setBackgroundColor(SkinManager.getBlackColor());
        listView = (ListView) view.findViewById(R.id.Library_ListView);
        // The height is read before setDivider and set back after, because setting a drawable
        // replaces the height with the drawable's own, and a ColorDrawable has none.
        int dividerHeight = listView.getDividerHeight();
        listView.setDivider(new ColorDrawable(SkinManager.getDimGrayColor()));
        listView.setDividerHeight(dividerHeight);
        adapter = new SearchListAdapter(getActivity());
        adapter.registerDataSetObserver(new SelectionRestoreObserver(this));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ScrollIdleListener(this));
        bindListeners();
        return view;
    }

    @Override
    public void updateTitle() {
        if (contentListener != null) {
            // The search screen shows the fixed search title, never the query.
            contentListener.setTitle(0, "", getString(R.string.ONKTitleSearch), "");
        }
    }

    void setQuery(String text) {
        query = text;
        // A new query resets the saved scroll position to the first row, offset 0.
        selectionPosition = 0;
        selectionTop = 0;
    }

    @Override
    public void loadIfNeeded() {
        // Only a first showing with text searches: once results exist, showing this fragment again
        // keeps them, and an empty text never searches.
        if (results == null && !query.isEmpty()) {
            reloadData();
        }
    }

    /**
     * Runs the seven searches for the text.
     */
    @Override
    public void reloadData() {
        showProgress();
        loadState = SyncState.DOING;
        // results is replaced before any search starts, so replies to an earlier search see a
        // different array and are dropped.
        MediaItemList[] target = new MediaItemList[KIND_TITLES.length];
        results = target;
        HDLibrary library = HDLibrary.getSharedLibrary();
        // The kind index each callback carries matches the order of KIND_TITLES.
        library.getSearchAlbumContentsAsync(query, new SearchCallback(this, target, 0));
        library.getSearchAlbumsAsync(query, new SearchCallback(this, target, 1));
        library.getSearchArtistsAsync(query, new SearchCallback(this, target, 2));
        library.getSearchCompilationsAsync(query, new SearchCallback(this, target, 3));
        library.getSearchGenresAsync(query, new SearchCallback(this, target, 4));
        library.getSearchComposersAsync(query, new SearchCallback(this, target, 5));
        library.getSearchPlaylistsAsync(query, new SearchCallback(this, target, 6));
    }

    /**
     * One search's list; the results show when the last of the seven has come.
     */
    void onSearchLoaded(MediaItemList[] target, int kind, MediaItemList list) {
        // A reply to an older array, or one that comes after loading has left DOING, changes
        // nothing; in the CANCEL state each such reply calls onLoadCanceled.
        if (target != results || loadState != SyncState.DOING) {
            if (loadState == SyncState.CANCEL) {
                onLoadCanceled();
            }
            return;
        }
        target[kind] = list;
        // Any empty slot means a search is still out; each reply checks all seven, so only the
        // last to arrive builds the rows.
        for (MediaItemList found : target) {
            if (found == null) {
                return;
            }
        }
        List<Object> rows = new ArrayList<Object>();
        for (int kindIndex = 0; kindIndex < target.length; kindIndex++) {
            MediaItemList found = target[kindIndex];
            // Each list is read under its read lock, released in finally even if building a row
            // throws.
            found.rdLock();
            try {
                for (int i = 0; i < found.getLength(); i++) {
                    // A heading goes in only before a kind's first item, so a kind with no results
                    // has no heading: 0 songs and 2 albums give the Albums heading and then two
                    // entries.
                    if (i == 0) {
                        rows.add(new ListItemInfo(kindIndex, getString(KIND_TITLES[kindIndex])));
                    }
                    MediaItem item = found.get(i);
                    // Null items are skipped but keep their index: an entry's index is its place
                    // in its kind's list, which a song tap uses as the play position in itemList.
                    if (item != null) {
                        rows.add(new MediaListEntry(i, item));
                    }
                }
            } finally {
                found.unlock();
            }
        }
        // The found songs are the list a found song plays from.
        itemList = target[0];
        loadState = SyncState.FINISH;
        adapter.setItems(rows);
        adapter.notifyDataSetChanged();
        hideProgress();
    }

    /**
     * A tap on a result (a heading does nothing): a song plays the found songs from it (a queue edited since it was set is
     * replaced only when the dialog says so); an album opens its songs, a compilation its songs,
     * an artist the artist's albums, a composer the composer's albums, a genre or a playlist its
     * songs.
     */
    @Override
    void onListItemClick(View view, int position) {
        // Heading rows are ListItemInfo and ignore taps.
        if (!(listView.getItemAtPosition(position) instanceof MediaListEntry)) {
            return;
        }
        MediaListEntry entry = (MediaListEntry) listView.getItemAtPosition(position);
        MediaItem item = entry.getMediaItem();
        // The same nonzero content id test the adapter uses marks a song.
        if (item.getLong(MediaItemProperty.ContentID) != 0) {
            // The holder carries the song and its index in the found songs to the action that
            // plays it.
            MediaItemHolder holder = new MediaItemHolder(this);
            holder.setMediaItem(item);
            holder.setPosition(entry.getIndex());
            if (MusicPlayer.getSharedPlayer().isCurrentQueueEditing()) {
                ReplaceQueueDialogFactory.createReplaceQueueDialog(getActivity(), new ConfirmClickListener(this, holder)).show();
            } else {
                performConfirmedAction(holder);
            }
            return;
        }
        BaseListFragment next;
        // The first nonzero id in this order chooses the list: an album goes to the compilation
        // list when its compilation flag is set, and an item with none of these ids is taken as an
        // artist.
        if (item.getLong(MediaItemProperty.AlbumId) != 0) {
            next = item.getBoolean(MediaItemProperty.CompilationFlag) ? new CompilationContentFragment() : new ArtistAlbumContentFragment();
        } else if (item.getLong(MediaItemProperty.ComposerId) != 0) {
            next = new ComposerAlbumListFragment();
        } else if (item.getLong(MediaItemProperty.PlaylistID) != 0) {
            next = new PlaylistListFragment();
        } else if (item.getLong(MediaItemProperty.GenreId) != 0) {
            next = new GenreArtistListFragment();
        } else {
            next = new ArtistAlbumListFragment();
        }
        // Item clicks are cleared before the swap, so a further tap does nothing on this list.
        listView.setOnItemClickListener(null);
        // The first visible row and its top offset are saved in the same fields setQuery resets.
        selectionPosition = listView.getFirstVisiblePosition();
        selectionTop = listView.getChildAt(0).getTop();
        next.setMenuAsDialog(menuAsDialog);
        next.setMediaItem(item);
        if (contentListener != null) {
            contentListener.onFragmentSwap(this, next);
        }
    }
}
