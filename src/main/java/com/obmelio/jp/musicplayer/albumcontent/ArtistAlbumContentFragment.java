/*
 * Shows the tracks of one album in a ListView with an album header. The tracks are loaded through
 * MediaLibraryLoader using the parent mediaItem's AlbumId and ArtistId, and each loaded list is
 * cached in a ListStateStore under that AlbumId. onCreateView builds the list, the header and the
 * TrackListAdapter. loadIfNeeded or reloadData start a load, and onListLoaded stores the result,
 * binds it to the header and caches it. Row taps play from the tapped track, while the row menu
 * sets selectedItem and selectedPosition for onItemAction and for the delete path,
 * deleteSelectedItem followed by deleteCurrentTrack. itemList is read under rdLock and changed
 * under wrLock.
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
import com.obmelio.MediaItem;
import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.common.ListStateStore;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.listbase.MenuType;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

import java.lang.ref.WeakReference;

public class ArtistAlbumContentFragment extends BaseListFragment {

    /**
     * The fragment that most recently created its view, held weakly so the static
     * refreshPlayHistory can reach its cache without keeping it alive.
     */
    private static WeakReference<ArtistAlbumContentFragment> instanceRef;
    /**
     * Cache of loaded track lists keyed by AlbumId as a decimal string; loadIfNeeded skips loading
     * while the key is present.
     */
    private ListStateStore trackHistory;
    ListView listView;
    private View headerView = null;
    private MediaItem selectedItem;
    private TrackListAdapter adapter;
    /**
     * Passed unchanged as the first argument of contentListener.setTitle in updateTitle.
     */
    private int sourceType = 1;
    /**
     * onItemSelected sets this to an adapter position and playFromPosition sets it to an itemList
     * index; deleteCurrentTrack passes it to adapter.getItem.
     */
    private int selectedPosition;
    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    final Handler handler = new Handler();

    public ArtistAlbumContentFragment() {
        trackHistory = new ListStateStore();
    }

    @Override
    public void bindListeners() {
        // Each call installs a new ItemClickListener; playFromPosition removes it, so this must
        // run again before rows respond to taps.
        listView.setOnItemClickListener(createItemClickListener());
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        return new ItemClickListener(this);
    }

    /**
     * Clears the item listener first so further taps are ignored until bindListeners runs
     * again. The position is a ListView position, header included, so the entry comes from
     * getItemAtPosition and its index addresses itemList.
     */
    final void playFromPosition(int position) {
        listView.setOnItemClickListener(null);
        MusicPlayer player = MusicPlayer.getSharedPlayer();
        MediaListEntry entry = (MediaListEntry) listView.getItemAtPosition(position);
        int index = entry.getIndex();
        player.setPlaylist(itemList, index);
        openPlayer();
        selectedPosition = entry.getIndex();
    }

    /**
     * Fills the header from itemList under its read lock: art, album title and artist of the first
     * item, then track count, summed duration and year. Any exception, including the one thrown
     * for a null first item, stops binding silently, and the finally block still releases the
     * lock. onListLoaded calls this only for a non-empty list.
     */
    void bindAlbumInfo() {
        MediaItemList list = itemList;
        try {
            list.rdLock();
            MediaItemList items = itemList;
            MediaItem album = items.get(0);
            if (album == null) throw new NullPointerException();

            RelativeLayout contentLayout  = headerView.findViewById(R.id.AlbumContent_Layout_Content);
            contentLayout.setBackground(SkinManager.getSelectorDrawable());
            // Reattached on every bind because ArtistAlbumContentClickListener removes itself when clicked.
            bindContentClickListener();

            ImageView image = headerView.findViewById(R.id.AlbumContent_ImageView_Icon);
            String icon = album.getString(MediaItemProperty.AlbumArtFilePath);
            Drawable d = ControlsState.loadArtwork(getActivity(), icon);
            image.setImageDrawable(d);

            TextView titleText = headerView.findViewById(R.id.AlbumContent_TextView_Title);
            String title = album.getString(MediaItemProperty.Album);
            String albumTitle = ControlsState.toDisplayText(getActivity(), title);
            // Japanese text gets the Japanese typeface and its own dimension, other text the
            // English pair; the artist line repeats the same choice.
            if (ControlsState.isJapanese(getActivity(), albumTitle)) {
                titleText.setTypeface(FontFaces.getJapaneseTypeface());
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoAlbumNameJP));
            } else {
                titleText.setTypeface(FontFaces.getEnglishTypeface());
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoAlbumNameEN));
            }
            titleText.setTextColor(SkinManager.getTextColorStateList());
            titleText.setText(albumTitle);

            TextView artistText = headerView.findViewById(R.id.AlbumContent_TextView_Desc);
            String descText = album.getString(MediaItemProperty.Artist);
            String artistName = ControlsState.toDisplayText(getActivity(), descText);
            if (ControlsState.isJapanese(getActivity(), artistName)) {
                artistText.setTypeface(FontFaces.getJapaneseTypeface());
                artistText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoArtistNameJP));
            } else {
                artistText.setTypeface(FontFaces.getEnglishTypeface());
                artistText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoArtistNameEN));
            }
            artistText.setTextColor(SkinManager.getSecondaryColorStateList());
            artistText.setText(artistName);

            TextView counterText = headerView.findViewById(R.id.AlbumContent_TextView_Count);
            long counter = itemList.getLength();
            String cntstr = String.valueOf(counter) + " ";
            // Exactly one track takes the singular string and any other count the plural, e.g. 12
            // gives "12 " followed by the plural string.
            if (counter == 1)
                cntstr += getResources().getString(R.string.ONKStringAlbumTrackNumber);
            else
                cntstr += getResources().getString(R.string.ONKStringAlbumTracksNumber);
            String counterString = cntstr;
            counterText.setTypeface(FontFaces.getEnglishTypeface());
            counterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoContentsSize));
            counterText.setTextColor(SkinManager.getSecondaryColorStateList());
            counterText.setText(counterString);

            TextView timeText = headerView.findViewById(R.id.AlbumContent_TextView_Time);

            // total playing time of all tracks in the list
            long totalTime = 0;
            // Sums each item's Duration and skips null items, e.g. 100 + 250 gives 350, which is
            // passed to formatDuration.
            for (int i = 0; i < counter; i++) {
                MediaItem track = itemList.get(i);
                if (track == null) continue;
                long time = track.getLong(MediaItemProperty.Duration);
                totalTime = totalTime + time;
            }

            String time = AudioFormatUtils.formatDuration(totalTime);

            // Only a positive Year is appended after " / "; zero or below leaves the duration
            // alone.
            long year = album.getLong(MediaItemProperty.Year);
            if (year > 0) time = time + " / " + String.valueOf(year);
           String timeString = time;
            timeText.setTypeface(FontFaces.getEnglishTypeface());
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ONKLibraryListAlbumInfoTimeAndYear));
            timeText.setTextColor(SkinManager.getSecondaryColorStateList());
            timeText.setText(timeString);

        } catch (Exception e) {
        } finally {
            // Unlocks whatever list the itemList field holds at this point.
            list = itemList;
            list.unlock();
        }
    }

    /**
     * Sets a new ArtistAlbumContentClickListener on the header's content layout; does nothing if
     * that layout is not found.
     */
    private void bindContentClickListener() {
        RelativeLayout contentLayout = headerView.findViewById(R.id.AlbumContent_Layout_Content);
        if (contentLayout != null) {
            contentLayout.setOnClickListener(createContentClickListener());
        }
    }

    private View.OnClickListener createContentClickListener() {
        return new ArtistAlbumContentClickListener(this);
    }

    /**
     * Passes the first item's album and artist to showListMenu and reattaches the header click
     * listener, using the same read-lock and silent-exception pattern as bindAlbumInfo.
     */
    final void refreshAlbumInfo() {
        MediaItemList list = itemList;
        try {
            list.rdLock();
            MediaItemList items = itemList;
            MediaItem album = items.get(0);
            if (album == null)
                throw new NullPointerException();
            String leftTopTitle = album.getString(MediaItemProperty.Album);
            String bottomDesc = album.getString(MediaItemProperty.Artist);
            showListMenu(this, leftTopTitle, bottomDesc);
            bindContentClickListener();
        } catch (Exception e) {
        } finally {
            list = itemList;
            list.unlock();
        }
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the mediaItem check, so even an unconfigured instance becomes the target of
        // refreshPlayHistory.
        instanceRef = new WeakReference<ArtistAlbumContentFragment>(this);
        View root = inflater.inflate(
                R.layout.list_artist_album_content, container, false);
        // Without mediaItem, listView, headerView and adapter stay null.
        if(mediaItem != null) {
            backgroundLayout = (RelativeLayout) root.findViewById(R.id.ArtistAlbumContent_Layout_BackGround);
            backgroundLayout.setBackgroundColor(SkinManager.getBlackColor());
            listView = (ListView) root.findViewById(R.id.ArtistAlbumContent_ListView);
            // setDivider takes the divider height from the new drawable, and a ColorDrawable has
            // no intrinsic height, so the current height is read first and set again.
            int divideHeight = listView.getDividerHeight();
            listView.setDivider(new ColorDrawable(SkinManager.getDimGrayColor()));
            listView.setDividerHeight(divideHeight);
            headerView = createHeaderView(getActivity());
            // The header is added before setAdapter, so ListView position 0 is the header and
            // track rows follow it; this is why playFromPosition looks entries up with
            // getItemAtPosition.
            listView.addHeaderView(headerView);
            adapter = new TrackListAdapter(this, getActivity());
            listView.setAdapter(adapter);
            bindListeners();
        }

        return root;
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onItemAction(int which) {
        // Runs the chosen menu action on selectedItem, which onItemSelected set. Delete only
        // starts the asynchronous request in deleteSelectedItem, and the list itself changes later
        // in deleteCurrentTrack.
        if (which == MenuType.TYPE_PLAY_NEXT) {
            AudioFormatUtils.playNext(selectedItem);
        } else if (which == MenuType.TYPE_REPLACE) {
            AudioFormatUtils.playNow(selectedItem);
        } else if (which == MenuType.TYPE_ADD_LAST) {
            AudioFormatUtils.enqueueItem(selectedItem);
        } else if (which == MenuType.TYPE_DELETE) {
            deleteSelectedItem();
        }

        if (contentListener != null) contentListener.onListRefresh();
    }

    @Override
    public void onBatchAction(int action) {
        // Applies the action to the whole itemList; a delete value matches none of these branches.
        if (action == MenuType.TYPE_PLAY_NEXT) {
            AudioFormatUtils.playListNext(itemList);
        } else if (action == MenuType.TYPE_REPLACE) {
            AudioFormatUtils.playListNow(itemList);
        } else if (action == MenuType.TYPE_ADD_LAST) {
            AudioFormatUtils.enqueueList(itemList);
        }
        if (contentListener != null) contentListener.onListRefresh();
    }


    @Override
    public void updateTitle() {
        // Without mediaItem no title is sent; otherwise the album name goes in the third argument,
        // with empty strings in the second and fourth.
        if(mediaItem !=null) {
            String title = ControlsState.toDisplayText(getActivity(), mediaItem.getString(MediaItemProperty.Album));
            if (contentListener != null) contentListener.setTitle(sourceType, "", title, "");
        }
    }

    @Override
    protected ListView getListView() {
        return listView;
    }

    public void onItemSelected(int position) {
        // position is the adapter position read from the row's menu tag, not a ListView position,
        // so it is looked up through the adapter. After the menu opens, refreshMenuListeners puts
        // menu listeners back on the visible rows.
        MediaListEntry entry = (MediaListEntry) adapter.getItem(position);
        selectedPosition = position;
        selectedItem = entry.getMediaItem();
        if (menuAsDialog) {
            showItemMenuDialog(this, selectedItem, null, null);
        } else {
            showItemMenu(this, selectedItem, null, null);
        }
        adapter.refreshMenuListeners();
    }

    @Override
    public void loadIfNeeded() {
        if(mediaItem != null) {
            // The history key is the parent's AlbumId as a decimal string. A failed restore
            // reloads from the library.
            String key = String.valueOf(mediaItem.getLong(MediaItemProperty.AlbumId));
            if(!trackHistory.contains(key)) {
                reloadData();
            }
        }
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
    public void onListLoaded(MediaItemList list) {
        setItemList(list);
        if (list.getLength() == 0) {
            hideProgress();
        } else {
            bindAlbumInfo();
            hideProgress();
            if(mediaItem != null) {
                String key = String.valueOf(mediaItem.getLong(MediaItemProperty.AlbumId));
                trackHistory.store(key, list);
            }

        }
    }

    @Override
    public void reloadData() {
        if(mediaItem != null) {
            // The progress shown here is hidden in onListLoaded.
            showProgress();
            long albumIdObj = mediaItem.getLong(MediaItemProperty.AlbumId);
            long artistIdObj = mediaItem.getLong(MediaItemProperty.ArtistId);
            MediaLibraryLoader.getInstance().loadAlbumContents(this, Long.valueOf(albumIdObj), Long.valueOf(artistIdObj), (String) null);
        }
    }

    @Override
    public void deleteSelectedItem() {
        // Needs the selectedItem set by onItemSelected. The list itself is updated by
        // deleteCurrentTrack, which RefreshAfterDeleteTask calls through the
        // ArtistAlbumDeleteCallback it holds.
        long itemId = selectedItem.getLong(MediaItemProperty.ContentID);
        HDLibrary.getSharedLibrary().deleteContentAsync(itemId, new ArtistAlbumDeleteCallback(this));
    }

    /**
     * Removes the entry from itemList under the write lock. If the album is now empty, it hands
     * control back through contentListener.attachListeners; otherwise it keeps the scroll offset
     * and rebinds the header. In both cases other lists are invalidated and the shortened list
     * replaces the cached one.
     */
    final void deleteCurrentTrack() {
        MediaListEntry entry = (MediaListEntry) adapter.getItem(selectedPosition);
        int index = entry.getIndex();
        int length = 0;
        try {
            itemList.wrLock();
            itemList.eraseItemAt(index);
            length = itemList.getLength();
        } finally {
            itemList.unlock();
        }
        if (length == 0) {
            if (contentListener != null) contentListener.attachListeners();
        } else {
            // Reads the first visible position and its child's top offset, e.g. position 4
            // scrolled 20 px up gives top -20, and restores both so the list does not jump.
            int position = listView.getFirstVisiblePosition();
            View cview = listView.getChildAt(0);
            int top = cview.getTop();
            restoreScrollPosition(position, top);
            bindAlbumInfo();
        }
        BaseListFragment.invalidateLists();
        if (contentListener != null) contentListener.updateActionBar();
        if (mediaItem != null) {
            String key = String.valueOf(mediaItem.getLong(MediaItemProperty.AlbumId));
            trackHistory.store(key, itemList);
        }
    }

    /**
     * Clears the cache of the last fragment that created its view, so its next loadIfNeeded
     * reloads. When there is no such fragment, the resulting exception is caught and nothing
     * happens.
     */
    public static void refreshPlayHistory() {
        try {
            ArtistAlbumContentFragment fragment = instanceRef.get();
            fragment.trackHistory.clear();
        } catch (Exception ex) {
        }
    }


}
