/*
 * Exercises the playlists page against a library made in the temporary folder and a MediaStore
 * served by DeviceMedia. open() makes three songs and two library playlists before MainActivity is
 * built, so its first load sees them, then starts the player with an empty queue. stop() deletes
 * the playlists again so every test starts from the same library. page() polls the playlists page
 * until its list shows a given row count. rows(), buttons() and title() read the screen as text,
 * while tap(), press(), answer() and menu() act on it and idle the main looper so handlers finish.
 * libraryPlaylists() and queue() read the engine's side to confirm what the screen did.
 */
package com.obmelio.jp.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.HDLibrary;
import com.obmelio.MediaItemList;
import com.obmelio.MusicPlayer;
import com.obmelio.TestAudio;
import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;
import com.obmelio.jp.musicplayer.common.PlaybackHost;
import com.obmelio.jp.musicplayer.dialog.AnimatedPopup;
import com.obmelio.jp.musicplayer.player.MusicPlayerActivity;
import com.obmelio.jp.musicplayer.player.MusicPlayerService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The playlists page as the program opens it: the library's playlists and the device's, a
 * playlist's songs, playing from one; the edit mode's rename and delete, a song taken out of a
 * playlist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaylistScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity main;
    private MusicPlayer player;
    /**
     * Static so that DeviceMedia, a static nested class created by the framework, can read the
     * song's path.
     */
    private static File two;

    /** The device's MediaStore with one playlist, "Trip", holding the song Two. */
    public static class DeviceMedia extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for; a path ending in /members
            // gets the one member row, one ending in /playlists gets Trip, and any other query
            // gets an empty cursor. The member row points at the file of the library's song Two.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().endsWith("/members")) {
                cursor.addRow(new Object[] {9, "Two", "Alpha", "Record", 1, 1200, "audio/mpeg", two.getPath(), 1, "", 2001});
            } else if (uri.getPath().endsWith("/playlists")) {
                cursor.addRow(new Object[] {5, "Trip"});
            }
            return cursor;
        }

        /**
         * The remaining operations do nothing, as the tests only read from this provider.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void open() throws Exception {
        File music = tmp.newFolder();
        String[] titles = {"One", "Two", "Three"};
        for (int i = 0; i < 3; i++) {
            TestAudio.make(music, "r" + i + ".mp3", 1.2, 440, 44100, "title=" + titles[i], "artist=Alpha", "album=Record", "track=" + (i + 1));
        }
        // r1.mp3 holds Two, so the path is known before any query reaches DeviceMedia.
        two = new File(music, "r1.mp3");
        // Registered under the authority media, so queries for that authority reach DeviceMedia.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        AppHost.storeSyncFolder(music);
        AppHost.startApplication();
        StartUpActivity startUp = AppHost.launch();
        Intent[] next = new Intent[1];
        // The launcher screen's next intent is kept, and MainActivity is built from it only after
        // the playlists exist.
        AppHost.waitFor(60000, () -> (next[0] = shadowOf(startUp).getNextStartedActivity()) != null);
        // The library's playlists: Road (Three, One) and Walk (Two), made as the engine offers.
        HDLibrary library = HDLibrary.getSharedLibrary();
        // Any library playlists left over are removed first, so the page starts with just Road,
        // Walk and Trip.
        deletePlaylists();
        // Tracks come back in album order One, Two, Three, so indexes 2 then 0 make Road read
        // Three then One.
        MediaItemList tracks = rows(cb -> library.getAlbumContentsAsync(null, null, null, null, null, null, 1L, cb));
        MediaItemList road = new MediaItemList();
        road.addItem(tracks.get(2));
        road.addItem(tracks.get(0));
        library.setPlaylistAsync("Road", road, (ok, n) -> { }).waitForCompletion();
        MediaItemList walk = new MediaItemList();
        walk.addItem(tracks.get(1));
        library.setPlaylistAsync("Walk", walk, (ok, n) -> { }).waitForCompletion();
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        AppHost.startService(MusicPlayerService.class);
        player = MusicPlayer.getSharedPlayer();
        // An empty queue starts each test, so queue() sees only what the test adds.
        player.setPlaylist(new MediaItemList(), 0);
    }

    @After
    public void stop() throws Exception {
        player.stop();
        AppHost.waitFor(5000, () -> player.getPlaybackState() == MusicPlayer.StateStopped);
        deletePlaylists();
    }

    private static void deletePlaylists() {
        HDLibrary library = HDLibrary.getSharedLibrary();
        // Only the library's playlists are listed and deleted; Trip comes from DeviceMedia and is
        // never touched.
        MediaItemList old = rows(cb -> library.getPlaylistsWithoutAndroidPlaylistAsync(null, cb));
        for (int i = 0; i < old.getLength(); i++) {
            library.deletePlaylistAsync(old.get(i).getLong(110), (ok, n) -> { }).waitForCompletion();
        }
    }

    private static MediaItemList rows(java.util.function.Function<com.obmelio.IHDLibraryCallback, com.obmelio.AsyncOperation> call) {
        AtomicReference<MediaItemList> list = new AtomicReference<>();
        // The callback stores the list and waitForCompletion blocks until the call ends;
        // AtomicReference makes the callback's write visible to this thread.
        call.apply((code, l) -> list.set(l)).waitForCompletion();
        return list.get();
    }

    /** The list showing on the playlists page, once it shows count rows. */
    private ListView page(int count) throws Exception {
        // Page 3 is the playlists page; its current list is either the playlists or one playlist's
        // songs, depending on what was tapped.
        main.m_view_pager.setCurrentItem(3);
        ListView[] list = new ListView[1];
        AppHost.waitFor(20000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            BaseListFragment f = ((PlaybackHost) main.m_view_pager.getAdapter()).getPage(3).getCurrentListFragment();
            list[0] = (f == null || f.getView() == null) ? null : (ListView) ((ViewGroup) f.getView()).getChildAt(0);
            // Here count is the ListView's own count and a laid-out row is always required, so an
            // empty list is awaited directly on getCount instead.
            return list[0] != null && list[0].getVisibility() == View.VISIBLE && list[0].getCount() == count
                    && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            // A visible TextView gives its text and a space, a hidden one nothing; other views
            // recurse through their children, and views that are neither give an empty string.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static String rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Activated rows, the ones selected in edit mode, get a leading asterisk; whitespace
            // is collapsed after joining.
            rows.add(((list.getChildAt(i).isActivated() ? "* " : "") + text(list.getChildAt(i))).replaceAll("\\s+", " ").trim());
        }
        return rows.toString();
    }

    private static void tap(ListView list, int position) {
        // The position is passed as the item id as well.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(ListView list, int position, int button) {
        list.getChildAt(position).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int button) {
        // Always the most recent dialog, so each answer must follow the press that opened it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) main.getActionBar().getCustomView().findViewById(R.id.titleTextView)).getText().toString();
    }

    private List<String> libraryPlaylists() {
        MediaItemList list = rows(cb -> HDLibrary.getSharedLibrary().getPlaylistsWithoutAndroidPlaylistAsync(null, cb));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getLength(); i++) {
            names.add(list.get(i).getString(111));
        }
        return names;
    }

    /** The page's buttons above the list, as they read; one is pressed when given. */
    private static String buttons(ListView list, int press) {
        // The bar sits beside the list under the same parent; a press of 0 reads the bar without
        // pressing anything.
        View bar = ((View) list.getParent()).findViewById(R.id.Playlist_Layout_Buttons);
        if (press != 0) {
            bar.findViewById(press).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A hidden bar reads as an empty string, as on a device playlist.
        return bar.getVisibility() == View.VISIBLE ? text(bar).trim() : "";
    }

    @Test
    public void thePlaylistsOfTheLibraryAndTheDeviceOpenToTheirSongsAndPlayFromOne() throws Exception {
        // Trip shows no count or duration, unlike the library's playlists; Road's 0:02 is its two
        // 1.2 s songs in whole seconds.
        assertEquals("[Road 2 songs 0:02, Walk 1 song 0:01, Trip]", rows(page(3)));
        assertEquals("Edit", buttons(page(3), 0));
        assertEquals("Playlists", title());
        tap(page(3), 0);
        assertEquals("[1 Three Alpha 0:01, 2 One Alpha 0:01]", rows(page(2)));
        assertEquals("Road", title());
        // Tapping a song opens the player screen with the whole playlist as the queue, current at
        // the tapped song.
        tap(page(2), 1);
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        MediaItemList queue = player.getCurrentQueue();
        assertEquals("One", queue.get(queue.getCurrentTrack()).getString(51));
        assertEquals(2, queue.getLength());

        main.onBackPressed();
        tap(page(3), 2);
        assertEquals("[1 Two Alpha 0:01]", rows(page(1)));
        // A device playlist shows no button bar.
        assertEquals("", buttons(page(1), 0));
        assertEquals("Trip", title());
    }

    @Test
    public void theEditModeRenamesAPlaylistAndDeletesTheSelectedOnesOnceConfirmed() throws Exception {
        // Pressing Edit turns the bar into Done and Delete; Delete stays disabled until a row is
        // selected.
        assertEquals("Done Delete", buttons(page(3), R.id.ListRow_Button_Primary));
        // In edit mode only the library's playlists gain Rename.
        assertEquals("[Road 2 songs 0:02 Rename, Walk 1 song 0:01 Rename, Trip]", rows(page(3)));
        assertFalse(((View) page(3).getParent()).findViewById(R.id.ListRow_Button_Secondary).isEnabled());

        // The rename dialog's text field is found as the focused view in its window and given the
        // new name before the positive answer.
        press(page(3), 0, R.id.ListRow_Button_Rename);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom).getRootView()
                .findFocus()).setText("Drive");
        answer(AlertDialog.BUTTON_POSITIVE);
        // The rename finishes asynchronously, so the page is polled for the new name.
        AppHost.waitFor(5000, () -> rows(page(3)).contains("Drive"));
        assertEquals("[Drive, Walk]", libraryPlaylists().toString());

        // Selected, unselected and selected again; the device's playlist opens even now.
        tap(page(3), 1);
        tap(page(3), 0);
        tap(page(3), 0);
        // Walk alone is marked, because Drive was tapped twice.
        assertEquals("[Drive 2 songs 0:02 Rename, * Walk 1 song 0:01 Rename, Trip]", rows(page(3)));
        tap(page(3), 2);
        assertEquals("Trip", title());
        main.onBackPressed();
        // Delete asks first, and the negative answer leaves both playlists in the library.
        buttons(page(3), R.id.ListRow_Button_Secondary);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("[Drive, Walk]", libraryPlaylists().toString());
        buttons(page(3), R.id.ListRow_Button_Secondary);
        // The confirmation names the one selected playlist.
        assertEquals("Walk", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.DeleteListRow_TextView_Title)).getText().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        // After the deletion the page holds two rows and has left edit mode.
        assertEquals("[Drive 2 songs 0:02, Trip]", rows(page(2)));
        assertEquals("Edit", buttons(page(2), 0));
        assertEquals("[Drive]", libraryPlaylists().toString());
    }

    @Test
    public void aSongLeavesAPlaylistOnceConfirmedAndThePageCountsItGone() throws Exception {
        tap(page(3), 0);
        assertEquals("Done Delete", buttons(page(2), R.id.ListRow_Button_Primary));
        assertEquals("[1 Three Alpha 0:01 Delete, 2 One Alpha 0:01 Delete]", rows(page(2)));
        // The first Delete is cancelled and the second confirmed, so only one song leaves Road.
        press(page(2), 0, R.id.ListRow_Button_Delete);
        answer(AlertDialog.BUTTON_NEGATIVE);
        press(page(2), 0, R.id.ListRow_Button_Delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("[1 One Alpha 0:01 Delete]", rows(page(1)));
        main.onBackPressed();
        // The playlists page counts Road at one song after the removal.
        assertEquals("[Road 1 song 0:01, Walk 1 song 0:01, Trip]", rows(page(3)));
    }

    /** Opens the menu of a row and presses one of its buttons. */
    private void menu(ListView list, int position, int button) {
        press(list, position, R.id.ListRow_Layout_Menu);
        // 300 ms lets the popup finish opening before its buttons are pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AnimatedPopup popup = null;
        // Popups are added as windows; the loop keeps the last AnimatedPopup in the window
        // manager's list.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            popup = (view instanceof AnimatedPopup) ? (AnimatedPopup) view : popup;
        }
        popup.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private String queue() throws Exception {
        // The queue starts empty, so waiting for any entry waits for the menu's action to reach
        // the player.
        AppHost.waitFor(5000, () -> player.getCurrentQueue().getLength() > 0);
        MediaItemList queue = player.getCurrentQueue();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < queue.getLength(); i++) {
            titles.add(queue.get(i).getString(51));
        }
        return titles.toString();
    }

    @Test
    public void aSongsMenuQueuesItAndTheSelectedSongsLeaveThePlaylistTogether() throws Exception {
        tap(page(3), 0);
        // Add Last on One, with an empty queue, makes the queue just One.
        menu(page(2), 1, R.id.Popup_Button_AddLast);
        assertEquals("[One]", queue());
        assertEquals("Done Delete", buttons(page(2), R.id.ListRow_Button_Primary));
        assertFalse(((View) page(2).getParent()).findViewById(R.id.ListRow_Button_Secondary).isEnabled());
        tap(page(2), 0);
        tap(page(2), 1);
        assertEquals("[* 1 Three Alpha 0:01 Delete, * 2 One Alpha 0:01 Delete]", rows(page(2)));
        ListView songs = page(2);
        // With both songs selected, Delete removes them without a dialog being answered here; the
        // list is polled until empty, and edit mode then ends.
        buttons(songs, R.id.ListRow_Button_Secondary);
        AppHost.waitFor(5000, () -> songs.getCount() == 0);
        assertEquals("Edit", buttons(songs, 0));
        main.onBackPressed();
        // Road stays on the page with zero songs and 0:00.
        assertEquals("[Road 0 songs 0:00, Walk 1 song 0:01, Trip]", rows(page(3)));
        // A song's own Delete asks in the words of what it does there.
        tap(page(3), 1);
        menu(page(1), 0, R.id.Popup_Button_Delete);
        assertEquals("Remove this song from the playlist?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aPlaylistsMenuPlaysItsSongsOrDeletesIt() throws Exception {
        menu(page(3), 0, R.id.Popup_Button_PlayNow);
        assertEquals("[Three, One]", queue());
        // Deleting Walk from its own menu asks first; once confirmed, the page drops to two rows
        // and the library keeps only Road.
        menu(page(3), 1, R.id.Popup_Button_Delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("[Road 2 songs 0:02, Trip]", rows(page(2)));
        assertEquals("[Road]", libraryPlaylists().toString());
    }
}
