/*
 * Plays generated audio files through the shared MusicPlayer under Robolectric. It checks
 * transport, queue edits, repeat and shuffle, error handling, audio focus with the screen lock,
 * the spectrum reader and the Bezier curve helper. The files are made once; every test then works
 * on the one shared player, whose callback, added in setUp, records each notification code and,
 * for code 1, the file playing at that moment. Because the player outlives each test, tearDown
 * stops it, resets repeat and shuffle, and waits for the stopped state before removing the
 * callback. waitFor polls a condition while running the main looper, so work posted to it can
 * happen.
 */
package com.obmelio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;

import com.obmelio.jp.musicplayer.player.AudioFormatUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * Static, so the files are made only once: setUp creates them while one is still null.
     */
    private static File one, two, three, bad;
    private static File[] shorts = new File[3];
    private MusicPlayer player;
    private final List<Integer> events = new ArrayList<>();
    private final List<String> tracks = new ArrayList<>();
    private final IMusicPlayerCallback callback = (p, what) -> {
        events.add(what);
        if (what == 1) {
            tracks.add(playing());
        }
    };

    @Before
    public void setUp() throws IOException {
        if (one == null) {
            File dir = Files.createTempDirectory("player").toFile();
            one = TestAudio.make(dir, "one.wav", 5, 440, 44100, "title=One");
            two = TestAudio.make(dir, "two.flac", 1, 880, 48000);
            three = TestAudio.make(dir, "three.wav", 1, 1000, 44100);
            for (int i = 0; i < 3; i++) {
                shorts[i] = TestAudio.make(dir, "s" + i + ".wav", 0.5, 500, 22050);
            }
            bad = new File(dir, "bad.wav");
            // Plain text under a .wav name, used by the error test.
            Files.write(bad.toPath(), "not audio".getBytes());
        }
        ObmelioLibrary.initialize(RuntimeEnvironment.getApplication(), "com.obmelio.jp.musicplayer");
        player = MusicPlayer.getSharedPlayer();
        player.setupRemoteControl(RuntimeEnvironment.getApplication());
        player.addCallback(callback);
    }

    @After
    public void tearDown() {
        player.stop();
        player.setRepeatMode(MusicPlayer.RepeatNot);
        player.setShuffleMode(false);
        waitFor("stopped", () -> player.getPlaybackState() == MusicPlayer.StateStopped);
        player.removeCallback(callback);
    }

    private static MediaItem item(File file) {
        MediaItem item = new MediaItem();
        item.setString(MediaItemProperty.FilePath, file.getPath());
        return item;
    }

    private static MediaItemList list(File... files) {
        MediaItemList list = new MediaItemList();
        for (File file : files) {
            list.addItem(item(file));
        }
        return list;
    }

    private String playing() {
        AudioTrackInfo info = player.getLatestAudioTrackInfo();
        return info == null ? null : info.getItem().getString(MediaItemProperty.FilePath);
    }

    private void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 6 s. Each round runs the main looper's pending work, fails once the
        // deadline is past, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 6000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void waitForTrack(File file) {
        // Needs both the file and the playing state, so a track that is loaded but not yet playing
        // does not count.
        waitFor("playing " + file.getName(), () -> file.getPath().equals(playing()) && player.getPlaybackState() == MusicPlayer.StatePlaying);
    }

    @Test
    public void playsQueueWithTransportUntilItEnds() {
        player.setPlaylist(list(one, two, three), 0);
        player.play();
        waitForTrack(one);
        AudioTrackInfo info = player.getLatestAudioTrackInfo();
        assertEquals(44100, info.getOriginalSamplingRate());
        assertEquals("WAV", AudioFormatUtils.formatCodec(info));
        waitFor("time advances", () -> player.getCurrentPlaybackTime() >= 1);
        player.pause();
        assertEquals(MusicPlayer.StatePaused, player.getPlaybackState());
        player.playToggle();
        assertEquals(MusicPlayer.StatePlaying, player.getPlaybackState());
        // More than 3 s in, previous restarts the track.
        player.seek(3.2f);
        // The time is compared with a whole 3 after a seek to 3.2.
        waitFor("seeked", () -> player.getCurrentPlaybackTime() == 3);
        player.skipToPrevious();
        waitFor("restarted", () -> player.getCurrentPlaybackTime() == 0);
        assertEquals(0, AudioFormatUtils.getCurrentTrackIndex());
        player.skipToNext();
        waitForTrack(two);
        assertEquals(48000, player.getLatestAudioTrackInfo().getSamplingRate());
        assertEquals("FLAC", AudioFormatUtils.formatCodec(player.getLatestAudioTrackInfo()));
        // Early in two, previous goes back to one rather than restarting two.
        player.skipToPrevious();
        waitForTrack(one);
        // skipTo takes a queue index: 2 is three, the last item, and its end ends the queue and
        // stops the player.
        player.skipTo(2);
        waitForTrack(three);
        waitFor("queue ended", () -> events.contains(MusicPlayer.PlaylistWasEndNotification));
        assertEquals(MusicPlayer.StateStopped, player.getPlaybackState());
        assertTrue(events.contains(MusicPlayer.StateDidChangeNotification));
    }

    @Test
    public void liveQueueEditsChangeWhatPlaysNext() {
        AudioFormatUtils.playNow(item(one));
        waitForTrack(one);
        // enqueue appends and playNext inserts after the playing item, so the queue becomes one,
        // three, two.
        AudioFormatUtils.enqueueItem(item(two));
        AudioFormatUtils.playNext(item(three));
        assertEquals(3, AudioFormatUtils.getQueueLength());
        player.skipToNext();
        waitForTrack(three);
        assertEquals(1, AudioFormatUtils.getCurrentTrackIndex());
        // Erasing the playing item plays the one after it.
        player.getCurrentQueue().eraseItemAt(1);
        // two slides into index 1 and plays.
        waitForTrack(two);
        assertEquals(1, AudioFormatUtils.getCurrentTrackIndex());
        assertTrue(player.isCurrentQueueEditing());
    }

    @Test
    public void repeatAndShuffleDecideWhatFollows() {
        player.setRepeatMode(MusicPlayer.RepeatAll);
        player.setPlaylist(list(shorts[0]), 0);
        player.play();
        // With repeat all, the single short file starts at least twice.
        waitFor("repeated", () -> tracks.size() >= 2);
        assertEquals(MusicPlayer.StatePlaying, player.getPlaybackState());
        // Turning repeat off during play lets the queue end.
        player.setRepeatMode(MusicPlayer.RepeatNot);
        waitFor("queue ended", () -> events.contains(MusicPlayer.PlaylistWasEndNotification));

        tracks.clear();
        events.clear();
        player.setShuffleMode(true);
        player.setPlaylist(list(shorts), 0);
        player.play();
        waitFor("queue ended", () -> events.contains(MusicPlayer.PlaylistWasEndNotification));
        assertTrue(events.contains(MusicPlayer.ShuffleModeDidChangeNotification));
        assertEquals(3, tracks.size());
        // Shuffle plays each of the three files exactly once: three starts, with three distinct
        // paths.
        assertEquals(3, new HashSet<>(tracks).size());
    }

    @Test
    public void errorsSkipOrStopPlayback() {
        player.setPlaylist(list(bad, three), 0);
        player.play();
        // The unreadable first file is skipped in favour of three, and an error is still reported.
        waitForTrack(three);
        waitFor("error reported", () -> events.contains(MusicPlayer.ErrorCausedNotification));
        // Seeking past the end ends the track, and with it the queue.
        player.seek(100f);
        waitFor("queue ended", () -> events.contains(MusicPlayer.PlaylistWasEndNotification));
        assertEquals(MusicPlayer.StateStopped, player.getPlaybackState());

        // An empty playlist gives play nothing to start: the player stays stopped with a queue of
        // 0.
        player.setPlaylist(new MediaItemList(), 0);
        player.play();
        assertEquals(MusicPlayer.StateStopped, player.getPlaybackState());
        assertEquals(0, AudioFormatUtils.getQueueLength());
    }

    @Test
    public void aTransientFocusLossPausesWithoutTakingFocusBackAndTheScreenLockFollowsPlayback() {
        ShadowAudioManager audio = shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE));
        // Read by reflection from the player's private field.
        PowerManager.WakeLock screen = ReflectionHelpers.getField(player, "mWakeLock");
        // A callback may remove itself while the callbacks are called.
        player.addCallback(new IMusicPlayerCallback() {
            @Override
            public void callback(MusicPlayer sender, int code) {
                sender.removeCallback(this);
            }
        });
        player.setScreenOnWhilePlaying(true);
        player.setPlaylist(list(one), 0);
        player.play();
        waitForTrack(one);
        assertTrue(screen.isHeld());
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        // Calls the player's focus listener directly with a transient loss.
        player.mChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        waitFor("paused", () -> player.getPlaybackState() == MusicPlayer.StatePaused);
        // The same request object means the player made no new focus request after pausing.
        assertSame(request, audio.getLastAudioFocusRequest());
        waitFor("screen lock released", () -> !screen.isHeld());
        player.setScreenOnWhilePlaying(false);
    }

    @Test
    public void spectrumOfSinePeaksAtItsFrequency() {
        player.setPlaylist(list(three), 0);
        player.play();
        SpectrumReader reader = new SpectrumReader(player);
        float[] spectrum = new float[reader.getNumData()];
        waitFor("spectrum", () -> reader.getSpectrum(spectrum.length, spectrum));
        int peak = 0;
        for (int i = 1; i < spectrum.length; i++) {
            peak = spectrum[i] > spectrum[peak] ? i : peak;
        }
        // 44100/2048 gives bins of about 21.5 Hz, so a 1000 Hz tone falls near bin 46, and two
        // bins either way are allowed.
        assertEquals(1000, peak * 44100 / 2048.0, 2 * 44100 / 2048.0);
        reader.dispose();
        SpectrumReader decibels = new SpectrumReader(SpectrumReader.kOutputTypeDecibel);
        decibels.setMusicPlayer(player);
        waitFor("spectrum in dB", () -> decibels.getSpectrum(spectrum.length, spectrum));
        // In decibels, the last bin is below 0.
        assertTrue(spectrum[spectrum.length - 1] < 0);
        decibels.dispose();
    }

    @Test
    public void bezierCurveThroughPointsStaysMonotone() {
        // The x gaps are very uneven (10, 190, 10, 90) and y turns up and down, so control points
        // that overshoot in x would show.
        PointF[] points = {new PointF(0, 50), new PointF(10, 0), new PointF(200, 100), new PointF(210, 20), new PointF(300, 60)};
        PointF[] cp1 = new PointF[points.length];
        PointF[] cp2 = new PointF[points.length];
        BezierCurve curve = new BezierCurve();
        curve.generateBezieCurve(points, cp1, cp2);
        for (int i = 0; i + 1 < points.length; i++) {
            // Each segment's control points stay in order between its end points' x values, so x
            // only grows along the curve.
            assertTrue("segment " + i, points[i].x <= cp1[i].x && cp1[i].x <= cp2[i].x && cp2[i].x <= points[i + 1].x);
        }
        float[] y = new float[301];
        // 301 samples from x 0 to 300 are one unit apart, so y[(int) p.x] is the sample at each
        // point's x, and it must lie within 0.5 of that point's y.
        curve.getBezierCurveYdata(points, cp1, cp2, 0, 300, 301, y);
        for (PointF p : points) {
            assertEquals(p.y, y[(int) p.x], 0.5f);
        }
    }
}
