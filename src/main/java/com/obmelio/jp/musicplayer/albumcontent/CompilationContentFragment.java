/*
 * Shows the tracks of one album, identified by its AlbumId, in a ListView topped by a header with
 * artwork, album and artist names, track count, total time and year. loadIfNeeded checks the
 * per-album store and calls reloadData, which starts an asynchronous load; onListLoaded then sets
 * the adapter's artist flag, installs the list, fills the header and stores the list. Dialog
 * listeners call playAtPosition or showItemMenu, and the item and batch actions feed the player
 * queue. Deletion is asynchronous: DeleteCallback posts back to handler, and onItemDeleted erases
 * the entry, rebinds the header and stores the shortened list.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelio.HDLibrary;
import com.obmelio.IHDLibraryExecuteCallback;
import com.obmelio.MediaItem;
import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.listbase.MenuType;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

import java.lang.ref.WeakReference;

public class CompilationContentFragment extends BaseListFragment {

    /**
     * Keyed by String.valueOf(mediaItem.getLong(MediaItemProperty.AlbumId)). ensureLoaded reloads only when the key is
     * absent; refreshInstance clears every entry.
     */
    private com.obmelio.jp.musicplayer.common.ListStateStore loader = new com.obmelio.jp.musicplayer.common.ListStateStore();
    /**
     * Bound only when mediaItem is non-null in onCreateView; playAtPosition, onItemDeleted and the
     * adapter's refreshMenuListeners read it.
     */
    ListView listView;

    /**
     * Passed as the first argument of contentListener.setTitle in updateTitle.
     */
    int menuType = 4;

    /**
     * Points to the fragment whose view was created most recently. Because the reference is weak,
     * this static field does not by itself keep a discarded fragment alive.
     */
    private static WeakReference<CompilationContentFragment> instanceRef;

    private View headerView = null;

    /**
     * Set by showItemMenu; the single-item actions and deleteSelectedItem act on it.
     */
    private MediaItem selectedItem;

    private CompilationListAdapter adapter;

    /**
     * Holds an adapter position after showItemMenu but an entry index after playAtPosition.
     * onItemDeleted looks it up with adapter.getItem, so it relies on the value left by
     * showItemMenu.
     */
    private int selectedPosition;

    /**
     * Created along with the fragment, so it posts to the looper of the thread that constructed
     * the fragment; DeleteCallback uses it to run onItemDeleted there.
     */
    final Handler handler = new Handler();

    public CompilationContentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view replaces the static reference, so refreshInstance reaches only the latest
        // fragment.
        instanceRef = new WeakReference<>(this);

        View view = inflater.inflate(R.layout.list_compilation_content, container, false);

        // Without a mediaItem, the bare layout is returned and listView, adapter and headerView
        // stay null.
        if (mediaItem != null) {
            RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.CompilationContent_Layout_BackGround);
            backgroundLayout = layout;
            backgroundLayout.setBackgroundColor(SkinManager.getBlackColor());

            ListView listView = (ListView)view.findViewById(R.id.CompilationContent_ListView);
            this.listView = listView;

            // setDivider takes its height from the new drawable, so the original height is read
            // first and restored afterwards.
            int dividerHeight = this.listView.getDividerHeight();
            listView.setDivider(new ColorDrawable(SkinManager.getDimGrayColor()));
            listView.setDividerHeight(dividerHeight);

            headerView = createHeaderView(getActivity());
            // Once a header is added, ListView positions count it as row 0, while adapter
            // positions do not.
            listView.addHeaderView(headerView);

            adapter = createAdapter();
            listView.setAdapter(adapter);

            // Only item clicks are bound here; the header click is bound by bindAlbumInfo once the
            // list has loaded.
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

    @Override
    protected ListView getListView() {
        return listView;
    }

    public static void refreshInstance() {
        try {
            // instanceRef is null before any view exists, and get() can return null after
            // collection; either case throws inside the try, is caught, and nothing is cleared.
            CompilationContentFragment fragment = instanceRef.get();
            // After the store is emptied, the next loadIfNeeded reloads whichever album it is
            // asked for.
            fragment.loader.clear();
        }
        catch (Exception e) {
        }
    }

    @Override
    public void updateTitle() {
        if (mediaItem != null) {
            final String title = ControlsState.toDisplayText(getActivity(), mediaItem.getString(MediaItemProperty.Album));

            if (contentListener != null) {
                contentListener.setTitle(menuType, "", title, "");
            }
        }
    }

    /**
     * position is an adapter position taken from the row's tag, with the header not counted.
     * menuAsDialog chooses between the dialog form and the inline form of the menu.
     */
    public void showItemMenu(int position) {
        final MediaListEntry entry = (MediaListEntry)adapter.getItem(position);
        selectedPosition = position;
        selectedItem = entry.getMediaItem();

        if (menuAsDialog) {
            showItemMenuDialog(this, selectedItem, null,  null);
        }
        else {
            showItemMenu(this, selectedItem, null,  null);
        }

        // RowMenuClickListener unbinds itself when tapped; this call re-arms the menu listener on
        // every visible row.
        adapter.refreshMenuListeners();
    }

    @Override
    public void bindListeners() {
        // playAtPosition clears this listener again, so this call is what restores item clicks.
        listView.setOnItemClickListener(createItemClickListener());
    }

    AdapterView.OnItemClickListener createItemClickListener() {
        return new CompilationItemClickListener(this);
    }

    @Override
    public void loadIfNeeded() {
        if (mediaItem != null) {
            // For example, AlbumId 42 gives the key "42"; if a list is already stored under "42",
            // no reload happens.
            String key = String.valueOf(mediaItem.getLong(MediaItemProperty.AlbumId));
            if (loader.contains(key) == false) {
                reloadData();
            }
        }
    }

    @Override
    public void reloadData() {
        // Without a mediaItem, nothing loads and the progress state is left untouched.
        if (mediaItem != null) {
            // Change the mode to the loading state
            showProgress();
            // Start to load the contents
            final long albumId = mediaItem.getLong(MediaItemProperty.AlbumId);
            // The album id is boxed to a Long for the shared loader, which is handed this fragment
            // as well.
            MediaLibraryLoader.getInstance().loadAlbumContents(this, Long.valueOf(albumId));
        }
    }

    @Override
    public void onListLoaded(MediaItemList list) {
        // The flag is computed before setItemList, so it already matches the new list when the
        // list is handed over.
        adapter.computeMultipleArtists(list);
        setItemList(list);

        // An empty album hides the progress indicator without binding the header or storing
        // anything, so the next loadIfNeeded tries again.
        if (list.getLength() == 0) {
            hideProgress();
            return;
        }

        bindAlbumInfo();
        hideProgress();

        // Save the data
        if (mediaItem != null) {
            String key = String.valueOf(mediaItem.getLong(MediaItemProperty.AlbumId));
            loader.store(key, list);
        }
    }

    /**
     * Fills the header from item 0 and totals Duration over all items, under the read lock. Any
     * exception, including the one thrown for a null item 0, stops binding where it is. Fields
     * already set keep their values, and finally always releases the lock.
     */
    private void bindAlbumInfo() {
        try {
            itemList.rdLock();

            final MediaItem item = itemList.get(0);

            if (item == null) {
                throw new NullPointerException();
            }

            RelativeLayout layout = (RelativeLayout)headerView.findViewById(R.id.AlbumContent_Layout_Content);
            layout.setBackground(SkinManager.getSelectorDrawable());
            // Re-arms the header click, which ContentClickListener removes when the header is
            // tapped.
            bindContentClick();

            // Album artwork.
            final ImageView icon = (ImageView)headerView.findViewById(R.id.AlbumContent_ImageView_Icon);
            final String artworkPath = item.getString(MediaItemProperty.AlbumArtFilePath);
            final Drawable iconImage = ControlsState.loadArtwork(getActivity(), artworkPath);
            icon.setImageDrawable(iconImage);

            // Album name.
            TextView title = (TextView)headerView.findViewById(R.id.AlbumContent_TextView_Title);
            String titleText = ControlsState.toDisplayText(getActivity(), item.getString(MediaItemProperty.Album));

            if (ControlsState.isJapanese(getActivity(), titleText)) {
                title.setTypeface(FontFaces.getJapaneseTypeface());
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoAlbumNameJP));
            }
            else {
                title.setTypeface(FontFaces.getEnglishTypeface());
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoAlbumNameEN));
            }
            title.setTextColor(SkinManager.getTextColorStateList());
            title.setText(titleText);

            // Artist name.
            TextView desc = (TextView)headerView.findViewById(R.id.AlbumContent_TextView_Desc);
            String descText = ControlsState.toDisplayText(getActivity(), item.getString(MediaItemProperty.Artist));

            if (ControlsState.isJapanese(getActivity(), descText)) {
                desc.setTypeface(FontFaces.getJapaneseTypeface());
                desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoArtistNameJP));
            }
            else {
                desc.setTypeface(FontFaces.getEnglishTypeface());
                desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoArtistNameEN));
            }
            desc.setTextColor(SkinManager.getMutedTextColor());
            desc.setText(descText);

            // Album contents.
            TextView count = (TextView)headerView.findViewById(R.id.AlbumContent_TextView_Count);
            final long itemCount = itemList.getLength();
            // Only exactly one track uses the singular string; for example, 12 tracks gives "12 "
            // followed by the plural string.
            final String countText = String.valueOf(itemCount) + " " + getResources().getString((itemCount == 1) ? R.string.ONKStringAlbumTrackNumber : R.string.ONKStringAlbumTracksNumber);

            count.setTypeface(FontFaces.getEnglishTypeface());
            count.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoContentsSize));
            count.setTextColor(SkinManager.getMutedTextColor());
            count.setText(countText);

            // Album time & year.
            TextView time = (TextView)headerView.findViewById(R.id.AlbumContent_TextView_Time);
            // Null tracks add nothing. For example, durations 180, 200 and 220 total 600 before
            // formatDuration formats the sum.
            long allTimeValue = 0;
            for (int i = 0; i < itemCount; ++i) {
                final MediaItem track = itemList.get(i);
                if (track != null) {
                    allTimeValue = allTimeValue + track.getLong(MediaItemProperty.Duration);
                }
            }
            String timeString = AudioFormatUtils.formatDuration(allTimeValue);

            final long year = item.getLong(MediaItemProperty.Year);
            // A year of zero or less is left off, so only the total duration is shown.
            if (year > 0) {
                timeString = (timeString + " / " + String.valueOf(year));
            }

            time.setTypeface(FontFaces.getEnglishTypeface());
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoTimeAndYear));
            time.setTextColor(SkinManager.getMutedTextColor());
            time.setText(timeString);
        }
        catch (Exception e) {
        } finally {
            itemList.unlock();
        }
    }

    /**
     * Called after each header bind and after the album dialog is shown. If the layout is missing,
     * no listener is set.
     */
    private void bindContentClick() {
        RelativeLayout layout = (RelativeLayout) headerView.findViewById(R.id.AlbumContent_Layout_Content);
        if (layout != null) {
            layout.setOnClickListener(createContentClickListener());
        }
    }

    View.OnClickListener createContentClickListener() {
        return new ContentClickListener(this);
    }

    /**
     * Reached from ContentClickListener, which has already unbound itself. It shows the list menu
     * with item 0's album and artist, then rebinds the header click. Any exception ends in the
     * catch, and the read lock is always released.
     */
    final void showAlbumDialog() {
        try {
            itemList.rdLock();

            final MediaItem item = itemList.get(0);

            if (item == null) {
                throw new NullPointerException();
            }

            final String name = item.getString(MediaItemProperty.Album);
            final String artist = item.getString(MediaItemProperty.Artist);

            showListMenu(this, name, artist);

            bindContentClick();
        }
        catch (Exception e) {
        } finally {
            itemList.unlock();
        }
    }

    final void playAtPosition(int position) {
        // Avoid selecting another item
        listView.setOnItemClickListener(null);

        // Start with the selected item
        final MusicPlayer player = MusicPlayer.getSharedPlayer();
        final MediaListEntry entry = (MediaListEntry)listView.getItemAtPosition(position);
        final int playIndex = entry.getIndex();

        // The whole itemList becomes the playlist. The entry's getIndex, not the ListView position
        // (which counts the header as row 0), chooses the starting track.
        player.setPlaylist(itemList, playIndex);

        openPlayer();

        // Records the entry index rather than a position, unlike showItemMenu.
        selectedPosition = entry.getIndex();
    }

    @Override
    public void onItemAction(int action) {
        // Only TYPE_DELETE goes through the library, asynchronously; the queue actions use
        // selectedItem at once. Every action, including unknown ones and a delete still pending,
        // ends with onListRefresh.
        if (action == MenuType.TYPE_PLAY_NEXT) {
            AudioFormatUtils.playNext(selectedItem);
        }
        else if (action == MenuType.TYPE_REPLACE) {
            AudioFormatUtils.playNow(selectedItem);
        }
        else if (action == MenuType.TYPE_ADD_LAST) {
            AudioFormatUtils.enqueueItem(selectedItem);
        }
        else if (action == MenuType.TYPE_DELETE) {
            deleteSelectedItem();
        }

        if (contentListener != null) {
            contentListener.onListRefresh();
        }
    }

    @Override
    public void onBatchAction(int action) {
        // Applies the same queue actions as onItemAction, but to the whole itemList; there is no
        // delete branch here.
        if (action == MenuType.TYPE_PLAY_NEXT) {
            AudioFormatUtils.playListNext(itemList);
        }
        else if (action == MenuType.TYPE_REPLACE) {
            AudioFormatUtils.playListNow(itemList);
        }
        else if (action == MenuType.TYPE_ADD_LAST) {
            AudioFormatUtils.enqueueList(itemList);
        }

        if (contentListener != null) {
            contentListener.onListRefresh();
        }
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onRefreshStart() {
    }

    /**
     * Runs on the handler's thread after the library reports completion. It maps selectedPosition
     * through the adapter to an entry index, erases that item under the write lock, and reads the
     * new length under the same lock.
     */
    final void onItemDeleted() {
        final MediaListEntry entry = (MediaListEntry)adapter.getItem(selectedPosition);
        final int itemIndex = entry.getIndex();
        int itemCount;

        try {
            itemList.wrLock();

            itemList.eraseItemAt(itemIndex);

            itemCount = itemList.getLength();
        }
        finally {
            itemList.unlock();
        }

        // An emptied album only re-attaches the container's listeners; the header keeps its
        // earlier values.
        if (itemCount == 0) {
            if (contentListener != null) {
                contentListener.attachListeners();
            }
        }
        else {
            // The first visible row and its pixel offset are captured so that
            // restoreScrollPosition can return the list to where it was.
            int firstVisibleItem = listView.getFirstVisiblePosition();
            int offset = listView.getChildAt(0).getTop();

            restoreScrollPosition(firstVisibleItem, offset);
            bindAlbumInfo();
        }

        BaseListFragment.invalidateLists();

        // Notify album info & contents changed.
        if (contentListener != null) {
            contentListener.updateActionBar();
        }

        // Save the data
        if (mediaItem != null) {
            String key = String.valueOf(mediaItem.getLong(MediaItemProperty.AlbumId));
            loader.store(key, itemList);
        }
    }

    @Override
    public void deleteSelectedItem() {
        // Needs selectedItem to have been set by showItemMenu. The library deletes by ContentID
        // and answers through DeleteCallback.
        final long contentId = selectedItem.getLong(MediaItemProperty.ContentID);
        HDLibrary hdLibrary = HDLibrary.getSharedLibrary();
        hdLibrary.deleteContentAsync(contentId, createDeleteCallback());
    }

    CompilationListAdapter createAdapter() {
        return new CompilationListAdapter(this, getActivity());
    }

    /**
     * Each delete gets a new callback bound to this fragment.
     */
    IHDLibraryExecuteCallback createDeleteCallback() {
        return new DeleteCallback(this);
    }
}
