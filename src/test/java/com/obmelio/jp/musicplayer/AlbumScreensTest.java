/*
 * Drives the library screen end to end under Robolectric. Setup writes six tagged tones: Record's
 * three tracks by Alpha, Alpha's Second, and Mix, whose two tracks have different artists. It then
 * starts the program through AppHost, follows the start-up screen to MainActivity, starts the
 * player service and empties the queue. Each test switches ViewPager pages, waits for their lists
 * to load, taps rows, opens row or header menus and answers dialogs. It checks the visible row
 * text, the action-bar title and the player's queue. The helpers idle the main looper after every
 * action because list loads and popups complete there.
 */
package com.obmelio.jp.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.MediaItemList;
import com.obmelio.MusicPlayer;
import com.obmelio.TestAudio;
import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;
import com.obmelio.jp.musicplayer.common.PlaybackHost;
import com.obmelio.jp.musicplayer.dialog.AnimatedPopup;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;
import com.obmelio.jp.musicplayer.player.AudioFormatUtils;
import com.obmelio.jp.musicplayer.player.MusicPlayerActivity;
import com.obmelio.jp.musicplayer.player.MusicPlayerService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The album screens as the program opens them: an artist's albums, an album's tracks under its
 * header, all the artist's songs, the compilations; playing from a track, the menus, deleting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept so that tests can pause, resume or destroy the library screen; main is the activity it
     * built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MusicPlayer player;

    @Before
    public void open() throws Exception {
        File music = tmp.newFolder();
        String[] titles = {"One", "Two", "Three"};
        // Record's tracks carry track numbers 1 to 3 and a date, which its header shows as "/
        // 2001"; Second's only track has no track number.
        for (int i = 0; i < 3; i++) {
            TestAudio.make(music, "r" + i + ".mp3", 1.2, 440, 44100, "title=" + titles[i], "artist=Alpha", "album=Record",
                    "track=" + (i + 1), "date=2001");
        }
        TestAudio.make(music, "s.flac", 1.2, 440, 44100, "title=Four", "artist=Alpha", "album=Second");
        TestAudio.make(music, "m1.mp3", 1.2, 440, 44100, "title=Five", "artist=Beta", "album=Mix", "track=1");
        TestAudio.make(music, "m2.mp3", 1.2, 440, 44100, "title=Six", "artist=Gamma", "album=Mix", "track=2");
        // The folder goes into settings before startApplication creates the program's application,
        // the order AppHost's start-up sequence keeps.
        AppHost.storeSyncFolder(music);
        AppHost.startApplication();
        StartUpActivity startUp = AppHost.launch();
        Intent[] next = new Intent[1];
        // Start-up finishes asynchronously, so this polls for up to 60 seconds until
        // StartUpActivity launches its next screen; that captured intent then builds MainActivity.
        AppHost.waitFor(60000, () -> (next[0] = shadowOf(startUp).getNextStartedActivity()) != null);
        controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        main = controller.get();
        // Completes the service start the program requested and wires it for binding; it throws
        // unless MusicPlayerService is the next started service.
        AppHost.startService(MusicPlayerService.class);
        player = MusicPlayer.getSharedPlayer();
        // An empty playlist makes every test's queue() output start from nothing.
        player.setPlaylist(new MediaItemList(), 0);
    }

    @After
    public void stop() throws Exception {
        player.stop();
        // Waiting for the stopped state keeps playback from one test out of the next.
        AppHost.waitFor(5000, () -> player.getPlaybackState() == MusicPlayer.StateStopped);
    }

    /**
     * The list fragment a page shows at that moment; it changes as taps drill into an artist or
     * album and as Back returns.
     */
    private BaseListFragment current(int page) {
        return ((PlaybackHost) main.m_view_pager.getAdapter()).getPage(page).getCurrentListFragment();
    }

    /** The list showing in a page, once it shows count rows (a header counts). */
    private ListView page(int index, int count) throws Exception {
        // Selecting the page first lets its fragment load; each polling round then gives the
        // looper 200 ms.
        main.m_view_pager.setCurrentItem(index);
        ListView[] list = new ListView[1];
        AppHost.waitFor(20000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            BaseListFragment f = current(index);
            // The fragment's root view holds the ListView as its first child; the result is null
            // until the fragment has a view.
            list[0] = (f == null || f.getView() == null) ? null : (ListView) ((ViewGroup) f.getView()).getChildAt(0);
            return list[0] != null && list[0].getVisibility() == View.VISIBLE && list[0].getCount() == count
                    && (count == 0 || list[0].getChildCount() > 0);
        });
        return list[0];
    }

    /**
     * Collects the text of visible TextViews depth-first, one space after each, so a track row
     * reads like "1 0:01 One MP3"; hidden TextViews and other non-group views add nothing.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Reads only the rows that are laid out and collapses whitespace runs to one space. Because
     * List.toString joins with ", ", a row's own comma, as in "Alpha 2 albums, 4 songs", looks
     * like a separator in the assertions.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)).replaceAll("\\s+", " ").trim());
        }
        return rows;
    }

    /**
     * The child index is the adapter position minus the first visible position, so this works on a
     * scrolled list, but only for rows currently laid out. Idling afterwards runs the work the
     * click posted.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) main.getActionBar().getCustomView().findViewById(R.id.titleTextView)).getText().toString();
    }

    /** Opens the menu of a row, or of the album from its header, and presses one of its buttons. */
    private void menu(View opener, int button) {
        opener.performClick();
        // 300 ms of looper time lets the popup open before it is searched for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AnimatedPopup popup = null;
        // Scans the windows the window manager has added and keeps the last AnimatedPopup, taken
        // as the one just opened; if there is none, the next findViewById throws a
        // NullPointerException.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            popup = (view instanceof AnimatedPopup) ? (AnimatedPopup) view : popup;
        }
        popup.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * The menu button inside a row, found the same way tap() finds the row; an album's header
     * opens its menu from AlbumContent_Layout_Content instead.
     */
    private static View rowMenu(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.ListRow_Layout_Menu);
    }

    /**
     * Renders the queue as each item's getString(51) value separated by spaces, with a star on the
     * current track, for example "One *Two Three" when index 1 is current. The read lock is held
     * for the walk and released in finally even if a call throws.
     */
    private String queue() {
        MediaItemList queue = player.getCurrentQueue();
        StringBuilder titles = new StringBuilder();
        queue.rdLock();
        try {
            for (int i = 0; i < queue.getLength(); i++) {
                titles.append(i == queue.getCurrentTrack() ? "*" : "").append(queue.get(i).getString(51)).append(' ');
            }
        } finally {
            queue.unlock();
        }
        return titles.toString().trim();
    }

    /** The album Record as an artist's album, its tracks under the header. */
    private ListView openRecord() throws Exception {
        tap(page(1, 3), 0);
        tap(page(1, 3), 1);
        return page(1, 4);
    }

    @Test
    public void anArtistOpensItsAlbumsAnAlbumItsTracksAndAllItsSongsACompilationItsTracks() throws Exception {
        // Page 1 lists the artists; Alpha has two albums, Record and Second, and four songs.
        assertEquals("[Alpha 2 albums, 4 songs, Beta 1 album, 1 song, Gamma 1 album, 1 song]", rows(page(1, 3)).toString());
        tap(page(1, 3), 0);
        assertEquals("[All songs, Record Alpha, Second Alpha]", rows(page(1, 3)).toString());
        assertEquals("Alpha", title());
        tap(page(1, 3), 1);
        // The header counts as a row: three 1.2 s tracks total 3.6 s and show 0:03, each track
        // shows 0:01, and the date follows "/".
        assertEquals("[Record Alpha 3 songs 0:03 / 2001, 1 0:01 One MP3, 2 0:01 Two MP3, 3 0:01 Three MP3]",
                rows(page(1, 4)).toString());
        assertEquals("Record", title());
        // Back returns to Alpha's album list, whose row 0 is All songs.
        main.onBackPressed();
        tap(page(1, 3), 0);
        assertEquals("[One MP3 Record / Alpha, Two MP3 Record / Alpha, Three MP3 Record / Alpha, Four FLAC Second / Alpha]",
                rows(page(1, 4)).toString());
        assertEquals("Songs", title());

        // On page 4, row 1 opens a one-row list whose only row, tapped next, is Mix.
        tap(page(4, 4), 1);
        tap(page(4, 1), 0);
        assertEquals("[Mix Beta 2 songs 0:02, 1 0:01 Five MP3 Beta, 2 0:01 Six MP3 Gamma]", rows(page(4, 3)).toString());
        assertEquals("Mix", title());
        // Deleting Five removes Beta from the album, so the header names Gamma and drops to 1
        // song, 0:01.
        menu(rowMenu(page(4, 3), 1), R.id.Popup_Button_Delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("[Mix Gamma 1 song 0:01, 2 0:01 Six MP3 Gamma]", rows(page(4, 2)).toString());
    }

    @Test
    public void aTappedTrackPlaysItsAlbumFromItAndAnEditedQueueIsReplacedOnlyWhenConfirmed() throws Exception {
        // Position 2 is Two, because position 0 is the header, so Record is queued with Two
        // current.
        tap(openRecord(), 2);
        // The tap starts the player screen instead of staying on the list.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("One *Two Three", queue());
        ActivityController<MusicPlayerActivity> screen = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        AppHost.waitFor(6000, () -> player.getPlaybackState() == MusicPlayer.StatePlaying);
        screen.pause().stop().destroy();

        // Back on the library screen, the list takes taps again; the queue is edited meanwhile.
        controller.pause().resume();
        // Appending the first item makes the queue differ from the album's list, so the next tap
        // asks before replacing it.
        AudioFormatUtils.enqueueItem(player.getCurrentQueue().get(0));
        tap(page(1, 4), 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button leaves the edited queue as it was, with One appended at the end.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("One *Two Three One", queue());
        // The songs page plays all the songs from the one tapped.
        ListView songs = page(2, 6);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            all.append(i == 5 ? "*" : "").append(((MediaListEntry) songs.getItemAtPosition(i)).getMediaItem().getString(51)).append(' ');
        }
        // Scrolling to row 5 lays it out; tap() needs a child view at that position.
        songs.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        tap(songs, 5);
        // The negative button lets the tapped list replace the queue and opens the player screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(all.toString().trim(), queue());
    }

    @Test
    public void theTrackAndAlbumMenusChangeTheQueueAsNamed() throws Exception {
        ListView record = openRecord();
        // Tapping One at position 1 queues Record with One current: "*One Two Three".
        tap(record, 1);
        // Play next inserts Three right after the current track: "*One Three Two Three".
        menu(rowMenu(record, 3), R.id.Popup_Button_PlayNext);
        assertEquals("*One Three Two Three", queue());
        menu(rowMenu(record, 2), R.id.Popup_Button_AddLast);
        assertEquals("*One Three Two Three Two", queue());
        // The header's play next inserts the whole album after the current track, ahead of what
        // was there: "*One One Two Three Three Two Three Two".
        menu(record.getChildAt(0).findViewById(R.id.AlbumContent_Layout_Content), R.id.Popup_Button_PlayNext);
        assertEquals("*One One Two Three Three Two Three Two", queue());
        // Play now replaces the whole queue with the one track.
        menu(rowMenu(record, 2), R.id.Popup_Button_PlayNow);
        assertEquals("*Two", queue());
        // Play now from the header replaces the queue with the album, its first track current.
        menu(record.getChildAt(0).findViewById(R.id.AlbumContent_Layout_Content), R.id.Popup_Button_PlayNow);
        assertEquals("*One Two Three", queue());
    }

    @Test
    public void aDeletedTrackOrAlbumLeavesTheLibraryAndItsListWhichClosesWhenEmptied() throws Exception {
        tap(page(1, 3), 0);
        // Row 2 of Alpha's list is Second; deleting it removes its only song, so the songs page
        // falls from 6 to 5.
        menu(rowMenu(page(1, 3), 2), R.id.Popup_Button_Delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("[All songs, Record Alpha]", rows(page(1, 2)).toString());
        assertEquals(5, page(2, 5).getCount());

        tap(page(1, 2), 1);
        ListView record = page(1, 4);
        // Position 1 is always the first remaining track, so three deletions remove One, Two and
        // Three in turn. After each of the first two, the list shows the header plus the tracks
        // left, for example 3 rows when 2 remain.
        for (int left = 2; left >= 0; left--) {
            menu(rowMenu(record, 1), R.id.Popup_Button_Delete);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            if (left > 0) {
                assertEquals(left + 1, page(1, left + 1).getCount());
            }
        }
        // Emptying the album closes its list and returns page 1 to Alpha's album list, which is
        // then empty; only Beta's and Gamma's songs remain on page 2.
        AppHost.waitFor(5000, () -> current(1).getClass().getSimpleName().equals("ArtistAlbumListFragment"));
        assertEquals(0, page(1, 0).getCount());
        assertEquals(2, page(2, 2).getCount());
    }

    @Test
    public void theSongsPageMenuQueuesASongAndDeletesItFromTheLibraryAndThePage() throws Exception {
        ListView songs = page(2, 6);
        // Rows 0 to 2 of the songs page are Five, Six and One.
        assertEquals("[Five MP3 Mix / Beta, Six MP3 Mix / Gamma, One MP3 Record / Alpha]", rows(songs).subList(0, 3).toString());
        menu(rowMenu(songs, 0), R.id.Popup_Button_PlayNow);
        menu(rowMenu(songs, 1), R.id.Popup_Button_AddLast);
        // Play now on Five gives "*Five", add last appends Six, and play next puts One right after
        // the current Five.
        menu(rowMenu(songs, 2), R.id.Popup_Button_PlayNext);
        assertEquals("*Five One Six", queue());
        // Deleting Five removes it from the songs page and removes Beta, whose only song it was,
        // from the artists page.
        menu(rowMenu(songs, 0), R.id.Popup_Button_Delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView left = page(2, 5);
        assertEquals("Six MP3 Mix / Gamma", rows(left).get(0));
        assertEquals("[Alpha 2 albums, 4 songs, Gamma 1 album, 1 song]", rows(page(1, 2)).toString());
        // A row asked for once the screen has closed comes back unfilled.
        controller.pause().stop().destroy();
        assertNotNull(left.getAdapter().getView(0, null, left));
    }

    @Test
    public void theArtistAndAlbumsPagesRowMenusQueueAndDeleteAndTheListsReload() throws Exception {
        // Add last on Alpha's row queues its four songs. The queue fills asynchronously, so the
        // test idles the looper until it is non-empty.
        menu(rowMenu(page(1, 3), 0), R.id.Popup_Button_AddLast);
        AppHost.waitFor(5000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !queue().isEmpty();
        });
        assertEquals("*One Two Three Four", queue());
        // Row 1 is Beta; deleting the artist removes Five, so the songs page drops from 6 to 5.
        menu(rowMenu(page(1, 3), 1), R.id.Popup_Button_Delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("[Alpha 2 albums, 4 songs, Gamma 1 album, 1 song]", rows(page(1, 2)).toString());
        assertEquals(5, page(2, 5).getCount());
        // Page 0 lists the albums. Row 0 is Mix, which now holds only Six, so deleting it leaves
        // Record and Second.
        menu(rowMenu(page(0, 3), 0), R.id.Popup_Button_Delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tap(page(0, 2), 1);
        assertEquals("[Second Alpha 1 song 0:01, 1 0:01 Four FLAC]", rows(page(0, 2)).toString());
        // Add last from Second's header appends its one song, Four.
        menu(page(0, 2).getChildAt(0).findViewById(R.id.AlbumContent_Layout_Content), R.id.Popup_Button_AddLast);
        // The queue has played on meanwhile: its songs, wherever it stands.
        assertEquals("One Two Three Four Four", queue().replace("*", ""));
        // Deleting Four empties Second, so its list closes back to the albums page with Record
        // only, and three songs remain.
        menu(rowMenu(page(0, 2), 1), R.id.Popup_Button_Delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("[Record Alpha]", rows(page(0, 1)).toString());
        assertEquals(3, page(2, 3).getCount());
    }
}
