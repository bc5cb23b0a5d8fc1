/*
 * Drives the main screen's library pages against real audio files made in a temporary folder,
 * checking what each list shows, where a tap leads and what Back restores. page() selects a pager
 * page and polls the main looper until that page's current list fragment shows the expected rows.
 * rows() and rowText() flatten each laid-out row into the text of its visible TextViews, so a
 * whole row compares as one string. Each test opens its own library through AppHost, and titles
 * are read from the action bar's custom view.
 */
package com.obmelio.jp.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.HDLibrary;
import com.obmelio.TestAudio;
import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;
import com.obmelio.jp.musicplayer.common.PlaybackHost;
import com.obmelio.jp.musicplayer.dialog.LoadingOverlayView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryListsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The pager's adapter is also the PlaybackHost, which hands out each page and the list
     * fragment it currently shows.
     */
    private static PlaybackHost host(MainActivity main) {
        return (PlaybackHost) main.m_view_pager.getAdapter();
    }

    /** The list showing in a page, once it has loaded its count rows. */
    private static ListView page(MainActivity main, int index, int count) throws Exception {
        // Selecting the page first lets it attach and start loading; the wait then idles the main
        // looper 200 ms per poll so posted loads and layout run. The one-element array carries the
        // list out of the lambda, which cannot assign a local.
        main.m_view_pager.setCurrentItem(index);
        ListView[] list = new ListView[1];
        AppHost.waitFor(20000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            BaseListFragment f = host(main).getPage(index).getCurrentListFragment();
            list[0] = (f == null || f.getView() == null) ? null : (ListView) ((ViewGroup) f.getView()).getChildAt(0);
            // All conditions must hold: a null list means the fragment has no view yet, count is
            // compared against the adapter's rows, and for a nonzero count at least one child must
            // be laid out, or rows() would return an empty list.
            return list[0] != null && list[0].getVisibility() == View.VISIBLE && list[0].getAdapter().getCount() == count
                    && (count == 0 || list[0].getChildCount() > 0);
        });
        return list[0];
    }

    private static String rowText(View row) {
        StringBuilder text = new StringBuilder();
        collect(row, text);
        return text.toString().trim();
    }

    private static void collect(View view, StringBuilder text) {
        // Only visible TextViews add text, each followed by a space, and a hidden label adds
        // nothing, so callers collapse runs of whitespace before comparing.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Only the children laid out now are read, not every adapter row, so the result depends on
        // the scroll position.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(rowText(list.getChildAt(i)));
        }
        return rows;
    }

    private static String title(MainActivity main) {
        return ((TextView) main.getActionBar().getCustomView().findViewById(R.id.titleTextView)).getText().toString();
    }

    @Test
    public void eachPageListsTheLibraryAndATapOpensTheNextLevelBackKeepsTheScroll() throws Exception {
        File music = tmp.newFolder();
        // Tracks 0 and 1 share Artist 00 and Album 00, so albums and artists each count 23 among
        // 24 tracks; genres alternate, giving 12 Jazz and 12 Pop; only track 0 is FLAC.
        for (int i = 0; i < 24; i++) {
            String n = String.format("%02d", i);
            TestAudio.make(music, "t" + n + (i == 0 ? ".flac" : ".mp3"), 1.2, 440, 44100, "title=Song " + n,
                    "artist=Artist " + (i < 2 ? "00" : n), "album=Album " + (i < 2 ? "00" : n), "genre=" + (i % 2 == 0 ? "Jazz" : "Pop"),
                    "composer=Writer", "track=" + (i + 1));
        }
        MainActivity main = AppHost.openLibrary(music);

        // Pages by index: 0 albums, 1 artists, 2 songs, 4 a menu whose entries open in place on
        // that same page.
        ListView albums = page(main, 0, 23);
        assertEquals("Album 00 Artist 00", rows(albums).get(0).replaceAll("\\s+", " "));
        assertEquals("Albums", title(main));
        ListView songs = page(main, 2, 24);
        assertEquals("Song 00 FLAC Album 00 / Artist 00", rows(songs).get(0).replaceAll("\\s+", " "));
        assertEquals("Song 01 MP3 Album 00 / Artist 00", rows(songs).get(1).replaceAll("\\s+", " "));
        ListView artists = page(main, 1, 23);
        assertEquals("Artist 00 1 album, 2 songs", rows(artists).get(0).replaceAll("\\s+", " "));
        ListView more = page(main, 4, 4);
        assertEquals("[Genres, Compilations, Composers, Formats]", rows(more).toString());
        AppHost.tap(more, 0);
        // Tapping Genres swaps page 4's list for the genre list, so the same page is polled again,
        // now for 2 rows.
        ListView genres = page(main, 4, 2);
        assertEquals("[Jazz 12 albums, 12 songs, Pop 12 albums, 12 songs]", rows(genres).toString().replaceAll("\\s+", " "));
        assertEquals("Genres", title(main));

        albums = page(main, 0, 23);
        // Position 15 is Album 16: Album 00 takes position 0 and there is no Album 01, so each
        // position k from 1 on holds Album k+1. The offset -7 puts the first row 7 pixels above
        // the top, which Back must restore exactly.
        albums.setSelectionFromTop(15, -7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, albums.getFirstVisiblePosition());
        AppHost.tap(albums, 15);
        // The album's list has a header row plus one song row, hence count 2; the track number 17
        // is i+1 for i=16.
        ListView tracks = page(main, 0, 2);
        assertNotSame(albums, tracks);
        assertEquals("[Album 16 Artist 16 1 song 0:01, 17 0:01 Song 16 MP3]", rows(tracks).toString().replaceAll("\\s+", " "));
        assertEquals("Album 16", title(main));
        main.onBackPressed();
        // Back must bring back the very same ListView, not a rebuilt one, with its position and
        // pixel offset intact.
        assertSame(albums, page(main, 0, 23));
        assertEquals(15, albums.getFirstVisiblePosition());
        assertEquals(-7, albums.getChildAt(0).getTop());
        assertEquals("Albums", title(main));
        // Position 16 is Album 17 by the same shift, so taps still reach the restored list.
        AppHost.tap(albums, 16);
        assertEquals("Album 17", title(main));
    }

    @Test
    public void aSyncThatChangesTheLibraryRefreshesTheLists() throws Exception {
        File music = tmp.newFolder();
        TestAudio.make(music, "a.mp3", 1.2, 440, 44100, "title=One", "artist=A", "album=First");
        MainActivity main = AppHost.openLibrary(music);
        // Album First opens to a header plus its one song.
        AppHost.tap(page(main, 0, 1), 0);
        assertEquals("[First A 1 song 0:01, 1 0:01 One MP3]", rows(page(main, 0, 2)).toString().replaceAll("\\s+", " "));
        assertEquals(1, page(main, 2, 1).getCount());

        // The settings screen's sync: the library changes, the lists are told, the screen shows again.
        TestAudio.make(music, "b.mp3", 1.2, 440, 44100, "title=Two", "artist=A", "album=First");
        TestAudio.make(music, "c.mp3", 2.2, 440, 44100, "title=Three", "artist=B", "album=Second");
        // waitForCompletion blocks until the sync has run over the folder; only then are the
        // static hook, the broadcast and onStart called, so the lists reload against the new
        // contents.
        HDLibrary.getSharedLibrary().synchronizeContentsAsync(new String[] {music.getPath()}, true, (ok, n) -> { }).waitForCompletion();
        BaseListFragment.onLibrarySynchronized();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(MusicPlayerApplication.LOCAL_BROADCAST_FILTER_SYNCRONIZED));
        shadowOf(Looper.getMainLooper()).idle();
        main.onStart();

        // While a list loads, the loading overlay covers it and takes the touches.
        BaseListFragment songs = host(main).getPage(2).getCurrentListFragment();
        // reloadData is called right before the overlay check so that a load is under way; the
        // overlay is the frame's last child and so lies above the list.
        songs.reloadData();
        ViewGroup frame = (ViewGroup) songs.getView();
        View overlay = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(overlay instanceof LoadingOverlayView && overlay.getVisibility() == View.VISIBLE);
        // The overlay's child returns true for a down event, so the touch is consumed there and
        // does not reach the list.
        assertTrue(((ViewGroup) overlay).getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertEquals(3, page(main, 2, 3).getCount());
        assertEquals(View.GONE, overlay.getVisibility());
        // The album list still open on page 0 now holds a header and two songs; 0:02 is 1.2 s plus
        // 1.2 s shown in whole seconds.
        assertEquals("[First A 2 songs 0:02, 1 0:01 One MP3, 1 0:01 Two MP3]", rows(page(main, 0, 3)).toString().replaceAll("\\s+", " "));
        main.onBackPressed();
        // Back leaves the album's songs, and the albums list now includes Second by B.
        assertEquals("[First A, Second B]", rows(page(main, 0, 2)).toString().replaceAll("\\s+", " "));
    }

    @Test
    public void anEmptyLibraryShowsEmptyLists() throws Exception {
        MainActivity main = AppHost.openLibrary(tmp.newFolder());
        // Pages 0 to 3 each wait for an empty adapter; a count of 0 skips the laid-out-row check.
        for (int i = 0; i < 4; i++) {
            page(main, i, 0);
        }
        // Entry 1 opens Compilations and entry 3 opens Formats, each on page 4 and each empty;
        // Back returns to the menu between them.
        AppHost.tap(page(main, 4, 4), 1);
        assertEquals("Compilations", title(main));
        page(main, 4, 0);
        main.onBackPressed();
        AppHost.tap(page(main, 4, 4), 3);
        page(main, 4, 0);
    }
}
