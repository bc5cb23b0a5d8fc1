/*
 * Drives the More page, ViewPager page 4, of the library screen. Setup writes five tagged tones
 * with genre and composer tags, starts the program through AppHost, opens MainActivity and the
 * player service, and empties the queue. Tests start from the page's four rows (0 opens genres, 2
 * composers, 3 formats) and move through category, artist and album lists. They check row text,
 * titles, the queue and the color of the format label. The helpers resemble AlbumScreensTest's,
 * but they always use page 4 and treat positions as child indexes.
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
import com.obmelio.jp.musicplayer.common.SkinManager;
import com.obmelio.jp.musicplayer.dialog.AnimatedPopup;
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
 * The genres, composers and formats of the More page as the program opens them, and their track
 * lists: playing from a track, the track menu, deleting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoryScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity main;
    private MusicPlayer player;

    @Before
    public void open() throws Exception {
        File music = tmp.newFolder();
        // Each row holds title, artist, album, genre and composer. Jazz covers One, Two, Four and
        // Five and Rock only Three; Bach covers One, Two and Five and Cole Three and Four.
        String[][] tracks = {{"One", "Alpha", "Record", "Jazz", "Bach"}, {"Two", "Alpha", "Record", "Jazz", "Bach"},
                {"Three", "Alpha", "Record", "Rock", "Cole"}, {"Four", "Alpha", "Second", "Jazz", "Cole"},
                {"Five", "Beta", "Mix", "Jazz", "Bach"}};
        for (int i = 0; i < tracks.length; i++) {
            String[] t = tracks[i];
            // Only index 2, Three, is written as FLAC; its track tag, like every other, is its
            // index plus one.
            TestAudio.make(music, "t" + i + (i == 2 ? ".flac" : ".mp3"), 1.2, 440, 44100, "title=" + t[0], "artist=" + t[1],
                    "album=" + t[2], "genre=" + t[3], "composer=" + t[4], "track=" + (i + 1));
        }
        AppHost.storeSyncFolder(music);
        AppHost.startApplication();
        StartUpActivity startUp = AppHost.launch();
        Intent[] next = new Intent[1];
        AppHost.waitFor(60000, () -> (next[0] = shadowOf(startUp).getNextStartedActivity()) != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        main = controller.get();
        AppHost.startService(MusicPlayerService.class);
        player = MusicPlayer.getSharedPlayer();
        player.setPlaylist(new MediaItemList(), 0);
    }

    @After
    public void stop() throws Exception {
        player.stop();
        AppHost.waitFor(5000, () -> player.getPlaybackState() == MusicPlayer.StateStopped);
    }

    /** The list showing in the More page, once it shows count rows (a header counts). */
    private ListView more(int count) throws Exception {
        main.m_view_pager.setCurrentItem(4);
        ListView[] list = new ListView[1];
        AppHost.waitFor(20000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            BaseListFragment f = ((PlaybackHost) main.m_view_pager.getAdapter()).getPage(4).getCurrentListFragment();
            list[0] = (f == null || f.getView() == null) ? null : (ListView) ((ViewGroup) f.getView()).getChildAt(0);
            // It always waits for a laid-out child, so a list expected to be empty would time out
            // after 20 s.
            return list[0] != null && list[0].getVisibility() == View.VISIBLE && list[0].getCount() == count
                    && list[0].getChildCount() > 0;
        });
        return list[0];
    }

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
     * Returns the joined List.toString so that assertions compare whole strings.
     */
    private static String rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)).replaceAll("\\s+", " ").trim());
        }
        return rows.toString();
    }

    private static void tap(ListView list, int position) {
        // The position is used directly as the child index, which matches only while the list is
        // scrolled to the top.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) main.getActionBar().getCustomView().findViewById(R.id.titleTextView)).getText().toString();
    }

    /** Opens the menu of a row and presses one of its buttons. */
    private void menu(ListView list, int position, int button) {
        // As in tap(), the position is the child index of the row.
        list.getChildAt(position).findViewById(R.id.ListRow_Layout_Menu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AnimatedPopup popup = null;
        // The last AnimatedPopup among the added windows is taken as the one just opened.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            popup = (view instanceof AnimatedPopup) ? (AnimatedPopup) view : popup;
        }
        popup.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Same rendering as in AlbumScreensTest: the items' getString(51) values, with a star on the
     * current track.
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

    /** A tap on a track opens the player on the list from it, once the edited queue may be replaced. */
    private void play(ListView list, int position, String expected) {
        tap(list, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog can return an earlier, already closed dialog, so isShowing decides
        // whether one is asking now. The negative button lets the list replace the queue.
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(expected, queue());
    }

    @Test
    public void aGenreOpensItsArtistsAnArtistItsAlbumsInTheGenreAndAllItsSongsInTheGenre() throws Exception {
        // Jazz spans Record, Second and Mix with four songs; Rock has only Three.
        tap(more(4), 0);
        assertEquals("[Jazz 3 albums, 4 songs, Rock 1 album, 1 song]", rows(more(2)));
        tap(more(2), 0);
        assertEquals("[Alpha 2 albums, 3 songs, Beta 1 album, 1 song]", rows(more(2)));
        assertEquals("Jazz", title());
        tap(more(2), 0);
        assertEquals("[All songs, Record Alpha, Second Alpha]", rows(more(3)));
        assertEquals("Alpha", title());
        // Inside Jazz, Record shows only One and Two, 2.4 s in all, shown as 0:02; Three is Rock
        // and left out.
        tap(more(3), 1);
        assertEquals("[Record Alpha 2 songs 0:02, 1 0:01 One MP3, 2 0:01 Two MP3]", rows(more(3)));
        assertEquals("Record", title());
        menu(more(3), 1, R.id.Popup_Button_Delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting One leaves Two, and the header drops to 1 song.
        assertEquals("[Record Alpha 1 song 0:01, 2 0:01 Two MP3]", rows(more(2)));
        main.onBackPressed();
        tap(more(3), 0);
        // All songs for Alpha within Jazz now lists only Two and Four.
        assertEquals("[Two MP3 Record / Alpha, Four MP3 Second / Alpha]", rows(more(2)));
        assertEquals("Songs", title());
    }

    @Test
    public void aComposerOpensItsAlbumsAnAlbumItsTracksAndAllItsSongs() throws Exception {
        // Bach covers Mix and Record with Five, One and Two; Cole covers Record and Second with
        // Three and Four.
        tap(more(4), 2);
        assertEquals("[Bach 2 albums, 3 songs, Cole 2 albums, 2 songs]", rows(more(2)));
        assertEquals("Composers", title());
        tap(more(2), 0);
        assertEquals("[All songs, Mix Beta, Record Alpha]", rows(more(3)));
        assertEquals("Bach", title());
        tap(more(3), 1);
        // The number before the length is the track tag, 5 for Five.
        assertEquals("[Mix Beta 1 song 0:01, 5 0:01 Five MP3]", rows(more(2)));
        main.onBackPressed();
        tap(more(3), 0);
        assertEquals("[Five MP3 Mix / Beta, One MP3 Record / Alpha, Two MP3 Record / Alpha]", rows(more(3)));
        assertEquals("Songs", title());
    }

    @Test
    public void aFormatListsItsSongsUnderItsLabelTheLosslessOnesHighlighted() throws Exception {
        tap(more(4), 3);
        // FLAC holds only Three; MP3 holds the other four songs across three albums.
        assertEquals("[FLAC 1 album, 1 song, MP3 3 albums, 4 songs]", rows(more(2)));
        tap(more(2), 0);
        ListView flac = more(1);
        assertEquals("[Three FLAC Record / Alpha]", rows(flac));
        assertEquals("FLAC", title());
        // Away to the songs page and back: the page's title is that of the list it shows.
        main.m_view_pager.setCurrentItem(2);
        more(1);
        assertEquals("FLAC", title());
        TextView format = (TextView) flac.getChildAt(0).findViewById(R.id.ListRow_TextView_Format);
        // The format label is compared by default color: SkinManager's teal for FLAC here and its
        // blue for MP3 below.
        assertEquals(SkinManager.getTealColorStateList().getDefaultColor(), format.getTextColors().getDefaultColor());
        main.onBackPressed();
        tap(more(2), 1);
        format = (TextView) more(4).getChildAt(0).findViewById(R.id.ListRow_TextView_Format);
        assertEquals("MP3", title());
        assertEquals(SkinManager.getBlueColorStateList().getDefaultColor(), format.getTextColors().getDefaultColor());
    }

    @Test
    public void eachTrackListPlaysFromATappedTrackItsMenuQueuesTheTrackAndDeletesIt() throws Exception {
        tap(more(4), 0);
        tap(more(2), 0);
        tap(more(2), 0);
        tap(more(3), 1);
        // Genres, then Jazz, then Alpha, then Record: the header, One and Two.
        ListView album = more(3);
        // Tapping Two queues the list shown, with Two current.
        play(album, 2, "One *Two");
        menu(album, 1, R.id.Popup_Button_AddLast);
        assertEquals("One *Two One", queue());
        main.onBackPressed();
        tap(more(3), 0);
        ListView songs = more(3);
        // Appending One edits the queue, so the next play() meets the dialog and presses its
        // negative button.
        AudioFormatUtils.enqueueItem(player.getCurrentQueue().get(0));
        // Alpha's Jazz songs are One, Two and Four; position 2 is Four.
        play(songs, 2, "One Two *Four");
        menu(songs, 0, R.id.Popup_Button_PlayNext);
        assertEquals("One Two *Four One", queue());

        // Four Backs climb from the songs list through Alpha, Jazz and the genres list to the
        // page's four rows.
        main.onBackPressed();
        main.onBackPressed();
        main.onBackPressed();
        main.onBackPressed();
        tap(more(4), 2);
        tap(more(2), 0);
        tap(more(3), 0);
        ListView composed = more(3);
        // Composers, then Bach, then All songs lists Five, One and Two; position 1 is One.
        play(composed, 1, "Five *One Two");
        // Play now replaces the queue with Two alone.
        menu(composed, 2, R.id.Popup_Button_PlayNow);
        assertEquals("*Two", queue());

        // Three Backs climb from the songs list through Bach and the composers list.
        main.onBackPressed();
        main.onBackPressed();
        main.onBackPressed();
        tap(more(4), 3);
        tap(more(2), 1);
        ListView mp3 = more(4);
        // The MP3 list holds Five, One, Two and Four; position 3 is Four.
        play(mp3, 3, "Five One Two *Four");
        // Deleting One leaves MP3 with three songs but still three albums, since Record keeps Two.
        menu(mp3, 1, R.id.Popup_Button_Delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("[Five MP3 Mix / Beta, Two MP3 Record / Alpha, Four MP3 Second / Alpha]", rows(more(3)));
        main.onBackPressed();
        assertEquals("[FLAC 1 album, 1 song, MP3 3 albums, 3 songs]", rows(more(2)));
    }
}
