/*
 * Drives the search screen end to end. open writes six tagged MP3s, opens the library on them,
 * starts the playback service with an empty queue, clicks the library's search button and builds
 * SearchListActivity from the intent that click started. Tests type queries into the screen's
 * SearchView and read the list rows back as text. The list helper polls until the expected row
 * count is laid out, because results arrive asynchronously. stop halts the shared player after
 * every test and waits until it reports stopped, so the next test starts from that state.
 */
package com.obmelio.jp.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.obmelio.MediaItemList;
import com.obmelio.MusicPlayer;
import com.obmelio.TestAudio;
import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;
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

/**
 * The search screen as the library screen's search button opens it: results by kind, the lists a
 * result opens and BACK to the results, playing from a found song, the Now playing button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<SearchListActivity> controller;
    private SearchListActivity search;
    private MusicPlayer player;

    @Before
    public void open() throws Exception {
        // The tags give each kind of result something to find. Record has three Jazz tracks by
        // Alpha, Second has one Alpha track with a composer, and Mix has tracks by two artists,
        // which the tests expect under Compilations.
        File music = tmp.newFolder();
        String[] titles = {"One", "Two", "Three"};
        for (int i = 0; i < 3; i++) {
            TestAudio.make(music, "r" + i + ".mp3", 1.2, 440, 44100, "title=" + titles[i], "artist=Alpha", "album=Record",
                    "track=" + (i + 1), "genre=Jazz");
        }
        TestAudio.make(music, "s.mp3", 1.2, 440, 44100, "title=Four", "artist=Alpha", "album=Second", "composer=Writer");
        TestAudio.make(music, "m1.mp3", 1.2, 440, 44100, "title=Five", "artist=Beta", "album=Mix", "track=1");
        TestAudio.make(music, "m2.mp3", 1.2, 440, 44100, "title=Six", "artist=Gamma", "album=Mix", "track=2");
        MainActivity main = AppHost.openLibrary(music);
        AppHost.startService(MusicPlayerService.class);
        player = MusicPlayer.getSharedPlayer();
        // An empty queue is the start state the Now playing test relies on: the button is
        // invisible until a song is queued.
        player.setPlaylist(new MediaItemList(), 0);
        // The search button in the library screen's bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SearchView button = searchBox(main);
        // The SearchView's own button is looked up by its id in the android package. Clicking it
        // must start SearchListActivity and leave the library's box iconified.
        button.findViewById(Resources.getSystem().getIdentifier("search_button", "id", "android")).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(button.isIconified());
        controller = Robolectric.buildActivity(SearchListActivity.class, next).setup();
        search = controller.get();
    }

    @After
    public void stop() throws Exception {
        player.stop();
        AppHost.waitFor(5000, () -> player.getPlaybackState() == MusicPlayer.StateStopped);
    }

    /**
     * Walks the window breadth first: views grows while it is read, so the children added at index
     * i are visited after every earlier view. Returns the first SearchView found, or null if there
     * is none.
     */
    private static SearchView searchBox(android.app.Activity activity) {
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof SearchView) {
                return (SearchView) views.get(i);
            }
            for (int j = 0; views.get(i) instanceof ViewGroup && j < ((ViewGroup) views.get(i)).getChildCount(); j++) {
                views.add(((ViewGroup) views.get(i)).getChildAt(j));
            }
        }
        return null;
    }

    private SearchFragment fragment() {
        return (SearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    /** The list showing, once it shows count rows (a header counts). */
    private ListView list(int count) throws Exception {
        // A one-element array lets the lambda hand the found list out, since a lambda can only
        // capture effectively final locals.
        ListView[] list = new ListView[1];
        AppHost.waitFor(20000, () -> {
            // Each poll moves the main looper 200 ms forward so posted work, such as result
            // loading, gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            BaseListFragment f = fragment().getCurrentFragment();
            list[0] = (f == null || f.getView() == null) ? null : (ListView) ((ViewGroup) f.getView()).getChildAt(0);
            // For a nonzero count the list must also have child views, because rows reads
            // children, not adapter items. For count 0 any visible empty list passes.
            return list[0] != null && list[0].getVisibility() == View.VISIBLE && list[0].getCount() == count
                    && (count == 0 || list[0].getChildCount() > 0);
        });
        return list[0];
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            // A hidden TextView adds nothing; each visible one adds its text plus a space, which
            // rows later collapses.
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
            // Example: children "Mix" and "Beta" give "Mix Beta " from text, which becomes "Mix
            // Beta" once whitespace runs are collapsed and the ends are trimmed.
            rows.add(text(list.getChildAt(i)).replaceAll("\\s+", " ").trim());
        }
        return rows.toString();
    }

    private void back() {
        // The screen must report BACK as handled, otherwise the assertion fails.
        assertTrue(search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    private String title() {
        return ((TextView) search.getActionBar().getCustomView().findViewById(R.id.titleTextView)).getText().toString();
    }

    private void type(String text) {
        // Passing true submits the query, as the enter key would, rather than only changing the
        // text.
        searchBox(search).setQuery(text, true);
    }

    @Test
    public void partOfANameFindsItsMatchesByKindAResultOpensItsListAndBackReturnsToTheResults() throws Exception {
        // "ix" matches the song Six and the album Mix, listed under both Albums and Compilations.
        // The three headers count as rows, giving 6.
        type("ix");
        assertEquals("[Songs, Six Mix / Gamma, Albums, Mix Beta, Compilations, Mix Beta]", rows(list(6)));
        assertEquals("Search", title());
        // After scrolling by one, the rows read back after BACK start at Six, without the Songs
        // header, so the scroll position survives opening and leaving a result.
        list(6).setSelection(1);
        AppHost.tap(list(6), 3);
        // The album list is a header (title, artist, 2 songs, 0:02 in all), then one row per track
        // with its number, length, title, format and artist.
        assertEquals("[Mix Beta 2 songs 0:02, 1 0:01 Five MP3 Beta, 2 0:01 Six MP3 Gamma]", rows(list(3)));
        assertEquals("Mix", title());
        back();
        assertEquals("[Six Mix / Gamma, Albums, Mix Beta, Compilations, Mix Beta]", rows(list(6)));

        type("alp");
        // "alp" matches only the artist Alpha, which has two albums and four songs.
        assertEquals("[Artists, Alpha 2 albums, 4 songs]", rows(list(2)));
        AppHost.tap(list(2), 1);
        assertEquals("[All songs, Record Alpha, Second Alpha]", rows(list(3)));
        assertEquals("Alpha", title());
        AppHost.tap(list(3), 1);
        assertEquals("[Record Alpha 3 songs 0:03, 1 0:01 One MP3, 2 0:01 Two MP3, 3 0:01 Three MP3]", rows(list(4)));
        back();
        // The first BACK leaves the album list, the second leaves the artist list, returning to
        // the results.
        back();
        assertEquals("[Artists, Alpha 2 albums, 4 songs]", rows(list(2)));
        assertEquals("Search", title());
        // BACK at the results leaves the screen.
        assertFalse(fragment().handleBackKey());

        // A search from a list a result opened shows its results in place of the list.
        type("jaz");
        // "jaz" matches the Jazz genre, and tapping it lists its one artist. Typing "writ" then
        // replaces that list with fresh results.
        AppHost.tap(list(2), 1);
        assertEquals("[Alpha 1 album, 3 songs]", rows(list(1)));
        type("writ");
        assertEquals("[Composers, Writer 1 album, 1 song]", rows(list(2)));
        AppHost.tap(list(2), 1);
        assertEquals("[All songs, Second Alpha]", rows(list(2)));
    }

    @Test
    public void aFoundSongPlaysTheFoundSongsFromItAndNowPlayingShowsThePlayerWithoutStartingAgain() throws Exception {
        View nowPlaying = search.getActionBar().getCustomView().findViewById(R.id.rightImageButton);
        assertEquals(View.INVISIBLE, nowPlaying.getVisibility());
        // "f" matches only Five and Four, and the Songs header makes 3 rows.
        type("f");
        ListView found = list(3);
        assertEquals("[Songs, Five Mix / Beta, Four Second / Alpha]", rows(found));
        AppHost.tap(found, 2);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Tapping Four, the second song row, queues every found song in list order and starts at
        // Four's index, 1.
        assertEquals("Five Four", titles(player.getCurrentQueue()));
        assertEquals(1, player.getCurrentQueue().getCurrentTrack());
        ActivityController<MusicPlayerActivity> screen = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        AppHost.waitFor(6000, () -> player.getPlaybackState() == MusicPlayer.StatePlaying);
        // Tears down the player screen so the search screen can come back to the front.
        screen.pause().stop().destroy();

        // After the pause and resume, with a song now queued, Now playing must be visible.
        controller.pause().resume();
        assertEquals(View.VISIBLE, nowPlaying.getVisibility());
        nowPlaying.performClick();
        intent = shadowOf(search).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // With a default of true, a missing extra also fails the check: the extra must be present
        // and false.
        assertFalse(intent.getBooleanExtra(MusicPlayerActivity.EXTRA_START_PLAYBACK, true));
        // The list takes taps again.
        AppHost.tap(list(3), 1);
        // Tapping Five, the first song row, moves the queue to track 0.
        assertEquals(0, player.getCurrentQueue().getCurrentTrack());
    }

    @Test
    public void noMatchShowsNoResultsAnEmptyTextChangesNothingAndTheTextOutlivesARebuild() throws Exception {
        type("zzz");
        // With no match there are no rows at all, not even headers.
        assertEquals("[]", rows(list(0)));
        type("two");
        assertEquals("[Songs, Two Record / Alpha]", rows(list(2)));
        // An empty text is not a new search: the previous results stay.
        type("");
        assertEquals("[Songs, Two Record / Alpha]", rows(list(2)));

        // A sync from the settings rebuilds the screen when it shows again, with its text and results.
        type("fiv");
        LocalBroadcastManager.getInstance(search).sendBroadcast(new Intent("library.syncronize"));
        shadowOf(Looper.getMainLooper()).idle();
        SearchFragment before = fragment();
        controller.pause().stop().restart().start().resume();
        // The restart must build a new SearchFragment that keeps "fiv" in the box and shows its
        // result again.
        assertNotSame(before, fragment());
        assertEquals("fiv", searchBox(search).getQuery().toString());
        assertEquals("[Songs, Five Mix / Beta]", rows(list(2)));
    }

    private static String titles(MediaItemList queue) {
        StringBuilder titles = new StringBuilder();
        // The queue is read under its read lock, which finally releases even if a get throws.
        queue.rdLock();
        try {
            for (int i = 0; i < queue.getLength(); i++) {
                titles.append(queue.get(i).getString(51)).append(' ');
            }
        } finally {
            queue.unlock();
        }
        return titles.toString().trim();
    }
}
