/*
 * Opens the player screen the way the program does and checks what it shows and how its controls
 * drive the shared MusicPlayer. startProgram() makes three 5-second files, launches the app up to
 * MainActivity and starts the playback service. playFrom() sets the queue from the album's tracks,
 * has MainActivity request the screen, builds that screen from the recorded intent and waits for
 * the chosen file to play. Helpers read labels by view id and click with a main-looper idle so
 * handlers run before the asserts. stop() tears the screen down and waits for the player to stop,
 * so no playback carries into the next test.
 */
package com.obmelio.jp.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.obmelio.AudioTrackInfo;
import com.obmelio.HDLibrary;
import com.obmelio.MediaItemList;
import com.obmelio.MediaItemProperty;
import com.obmelio.MusicPlayer;
import com.obmelio.ObmelioLibraryTest;
import com.obmelio.TestAudio;
import com.obmelio.jp.musicplayer.common.MarqueeView;
import com.obmelio.jp.musicplayer.player.MusicPlayerActivity;
import com.obmelio.jp.musicplayer.player.MusicPlayerService;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The player screen as the program opens it: started from its launcher, the library screen up with
 * the playback service it started, a queue set from a track, then the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Indexed as the album lists its tracks: waitForTrack() compares the playing path with
     * files[i], so the album must list the files in this order.
     */
    private final File[] files = new File[3];
    private MainActivity main;
    private MusicPlayer player;
    private ActivityController<MusicPlayerActivity> opened;
    private MusicPlayerActivity screen;

    @Before
    public void startProgram() throws Exception {
        File music = tmp.newFolder();
        files[0] = TestAudio.make(music, "a.wav", 5, 440, 44100, "title=First", "artist=Alpha", "album=Record");
        files[1] = TestAudio.make(music, "b.flac", 5, 660, 48000, "title=Second", "artist=Beta", "album=Record");
        // The third file has no artist tag, which the screen later shows as Unknown.
        files[2] = TestAudio.make(music, "c.wav", 5, 880, 44100, "title=Third", "album=Record");
        AppHost.storeSyncFolder(music);
        AppHost.startApplication();
        main = AppHost.follow(AppHost.launch(), MainActivity.class, 60000);
        AppHost.startService(MusicPlayerService.class);
        player = MusicPlayer.getSharedPlayer();
    }

    @After
    public void stop() throws Exception {
        // opened is null when a test never opened the screen; the screen is paused, stopped and
        // destroyed before the player is stopped.
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        player.stop();
        // Waiting for StateStopped keeps the next test from starting on this test's playback.
        AppHost.waitFor(5000, () -> player.getPlaybackState() == MusicPlayer.StateStopped);
    }

    private static MediaItemList tracks() {
        final MediaItemList[] tracks = new MediaItemList[1];
        // The async call reports through its callback; the array holds the list so it can be
        // returned once waitForCompletion returns.
        HDLibrary.getSharedLibrary().getAlbumContentsAsync(null, null, null, null, null, null, 1L,
                (code, list) -> tracks[0] = list).waitForCompletion();
        return tracks[0];
    }

    /** As a list does when a track is tapped: the queue set from that track, then the screen opened. */
    private void playFrom(int index) throws Exception {
        // The queue starts at index, which is also the index into files that waitForPlaying
        // checks.
        player.setPlaylist(tracks(), index);
        MusicPlayerActivity.open(main, true);
        openScreen();
        waitForPlaying(index);
    }

    private void openScreen() {
        // Robolectric records started activities instead of launching them, so the intent
        // MainActivity asked for is taken here and built with setup(), which takes it through
        // create, start and resume.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());
        opened = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        screen = opened.get();
    }

    private String playingPath() {
        AudioTrackInfo info = player.getLatestAudioTrackInfo();
        // Null until the player has track info, so waitForTrack keeps polling instead of failing.
        return (info == null) ? null : info.getItem().getString(MediaItemProperty.FilePath);
    }

    private void waitForTrack(int file, int state) throws Exception {
        // Matching both path and state lets the same helper wait for a skip that lands paused as
        // well as one that plays.
        AppHost.waitFor(6000, () -> files[file].getPath().equals(playingPath()) && player.getPlaybackState() == state);
    }

    private void waitForPlaying(int file) throws Exception {
        waitForTrack(file, MusicPlayer.StatePlaying);
    }

    private String text(int id) {
        View view = screen.findViewById(id);
        // MarqueeView labels are read through their own getText; every other id is read as a
        // TextView.
        return (view instanceof MarqueeView) ? ((MarqueeView) view).getText() : ((TextView) view).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForShown(String title) throws Exception {
        // Labels update after the player changes track, so they are polled for up to 3 s.
        AppHost.waitFor(3000, () -> title.equals(text(R.id.titleTextView)));
    }

    @Test
    public void playFromATrackShowsWhatPlaysAndTheTransportDrivesIt() throws Exception {
        playFrom(1);
        waitForShown("Second");
        assertEquals("Beta", text(R.id.artistNameTextView));
        assertEquals("Record", text(R.id.albumTitleTextView));
        // The FLAC file was made at 48000 Hz, shown as 48KHz, and its 5 seconds show as 0:05.
        assertEquals("FLAC", text(R.id.formatTextView));
        assertEquals("48KHz", text(R.id.samplingRateTextView));
        assertEquals("0:05", text(R.id.durationTextView));
        // The time reaches 0:01 only while playback runs, and the button reads Pause during
        // playback.
        AppHost.waitFor(3000, () -> text(R.id.currentTimeTextView).equals("0:01"));
        assertEquals("Pause", text(R.id.playButton));

        click(R.id.playButton);
        // The player's state changes at once on the click, but the button's label updates later
        // and is polled.
        assertEquals(MusicPlayer.StatePaused, player.getPlaybackState());
        AppHost.waitFor(2000, () -> text(R.id.playButton).equals("Play"));
        click(R.id.playButton);
        assertEquals(MusicPlayer.StatePlaying, player.getPlaybackState());

        click(R.id.nextButton);
        waitForPlaying(2);
        waitForShown("Third");
        // File c has no artist tag.
        assertEquals("Unknown", text(R.id.artistNameTextView));
        click(R.id.previousButton);
        waitForPlaying(1);
        waitForShown("Second");

        // The thumb dragged to 3 s: the player goes there.
        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener is called by hand, start then stop around setProgress, as a drag would call
        // it; the seek is issued on the stop.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(3);
        drag.onStopTrackingTouch(bar);
        // Requiring a label starting with 0:0 keeps the time under ten seconds, so the player
        // landed at 3 s or a little after, within the 5-second track.
        AppHost.waitFor(3000, () -> player.getCurrentPlaybackTime() >= 3 && text(R.id.currentTimeTextView).startsWith("0:0"));
        assertTrue(bar.getProgress() >= 3);
    }

    @Test
    public void queuePanelMovesRemovesAndPlaysEntries() throws Exception {
        playFrom(0);
        click(R.id.playerQueueButton);
        // One second of idle lets the panel finish opening before its visibility and rows are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DragSortListView queue = (DragSortListView) screen.findViewById(R.id.queueListView);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.QueueList_Layout_Base).getVisibility());
        assertEquals(3, queue.getCount());

        // Third dragged above Second, then Second flung away.
        queue.moveItem(2, 1);
        // After moveItem the queue reads First, Third, Second, so removing index 2 drops Second
        // and leaves Third at row 1.
        queue.removeItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, queue.getCount());
        assertEquals("Third", rowTitle(queue, 1));
        // Next from First now plays Third, files[2], which shows the queue edits reached the
        // player.
        click(R.id.nextButton);
        waitForPlaying(2);

        // Tapping row 0 plays First, which is file 0.
        queue.performItemClick(null, 0, 0);
        waitForPlaying(0);

        click(R.id.queueCloseButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.QueueList_Layout_Base).getVisibility());
    }

    private static String rowTitle(ListView list, int position) {
        // The row is built straight from the adapter, so the check does not depend on which rows
        // are laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.queueTitleTextView)).getText().toString();
    }

    @Test
    public void shareListsTheSendTargetsAndSendsTitleAndArtist() throws Exception {
        // An activity declared for ACTION_SEND with text/plain becomes the only send target, so
        // the share list must hold exactly one row.
        ComponentName target = new ComponentName("org.example.post", "org.example.post.PostActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(target, filter);
        playFrom(1);

        click(R.id.playerMenuButton);
        // The share item is fired through the popup menu directly; the target list then shows in
        // the application's latest PopupWindow.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_player_share, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView targets = (ListView) popup.getContentView().findViewById(R.id.popupListView);
        assertEquals(1, targets.getCount());
        targets.performItemClick(null, 0, 0);

        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(target, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The leading space is part of the expected text.
        assertEquals(" Listening to Second by Beta", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Choosing a target also dismisses the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void volumeKeysShowTheBarAndChangeTheMusicVolume() throws Exception {
        playFrom(0);
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 means one up key gives 6 and two down keys give 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The key also shows the volume bar, labelled with the new level.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.AppVolumeBar_Layout_Base).getVisibility());
        assertEquals("6", text(R.id.AppVolumeBar_TextView_VolumeValue));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The bar hides 3 s after the last key.
        AppHost.waitFor(6000, () -> screen.findViewById(R.id.AppVolumeBar_Layout_Base).getVisibility() == View.INVISIBLE);
    }

    private void mediaButton(int keyCode) {
        // The key event travels as a media-button broadcast, as a hardware button's would; idling
        // runs the receiver before the state is read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mediaButtonsPauseResumeAndSkip() throws Exception {
        playFrom(0);
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(MusicPlayer.StatePaused, player.getPlaybackState());
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        // A skip while paused moves to file 1 and stays paused.
        waitForTrack(1, MusicPlayer.StatePaused);
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        waitForPlaying(1);
    }

    @Test
    public void nowPlayingOpensTheScreenWithoutStartingAgain() throws Exception {
        playFrom(2);
        click(R.id.playButton);
        // The first screen is destroyed before opening again, and open with false asks for the
        // screen without restarting playback.
        opened.pause().stop().destroy();
        MusicPlayerActivity.open(main, false);
        openScreen();
        waitForShown("Third");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The idle and the real sleep give the player time in which a restart would show; the
        // state must still be paused.
        Thread.sleep(500);
        assertEquals(MusicPlayer.StatePaused, player.getPlaybackState());
        AppHost.waitFor(2000, () -> text(R.id.playButton).equals("Play"));
    }

    @Test
    public void engineTestScreenPlaysPausesAndSkipsWithTheServiceUp() throws Exception {
        ObmelioLibraryTest test = Robolectric.buildActivity(ObmelioLibraryTest.class).setup().get();
        // The engine test activity's views are reached by position: the root's child 0 starts
        // playback, the transport's child 1 toggles pause and child 2 skips.
        ViewGroup layout = (ViewGroup) test.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) layout.getChildAt(0);
        ViewGroup transport = (ViewGroup) root.getChildAt(1);
        root.getChildAt(0).performClick();
        waitForPlaying(0);
        transport.getChildAt(1).performClick();
        assertEquals(MusicPlayer.StatePaused, player.getPlaybackState());
        transport.getChildAt(2).performClick();
        // As with media buttons, a skip while paused keeps the player paused.
        waitForTrack(1, MusicPlayer.StatePaused);
        transport.getChildAt(1).performClick();
        waitForPlaying(1);
    }
}
