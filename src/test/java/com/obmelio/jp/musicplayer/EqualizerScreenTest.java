/*
 * Drives the equalizer screen through the real startup path under Robolectric. Each test writes
 * two user presets and a short tone, starts the application, follows the launcher to MainActivity
 * and starts the player service. It then reaches the screens by clicking menu items and building
 * the activities from the intents they started. The helpers share the opened controllers, the
 * equalizer activity and its curve and control views, so openEqualizer must run before click,
 * touch, rows or waitForApplied. Positions are checked against a log-frequency axis from 31.25 Hz
 * to 32 kHz and a ±12 dB vertical axis.
 */
package com.obmelio.jp.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obmelio.HDLibrary;
import com.obmelio.MediaItemList;
import com.obmelio.MusicPlayer;
import com.obmelio.TestAudio;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.player.MusicPlayerActivity;
import com.obmelio.jp.musicplayer.player.MusicPlayerService;
import com.obmelio.jp.musicplayer.player.equalizer.ControlPointView;
import com.obmelio.jp.musicplayer.player.equalizer.EqConstants;
import com.obmelio.jp.musicplayer.player.equalizer.EqPresetData;
import com.obmelio.jp.musicplayer.player.equalizer.EqualizerActivity;
import com.obmelio.jp.musicplayer.player.equalizer.EqualizerCurveController;
import com.obmelio.jp.musicplayer.player.equalizer.EqualizerManager;
import com.obmelio.jp.musicplayer.player.equalizer.SpectrumEqControl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/**
 * The equalizer screen as the program opens it: started from its launcher with two user presets
 * left from before, the player screen, its menu's Equalizer item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EqualizerScreenTest {
    /**
     * Holds the folder for the generated tone track; JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept so a test can send the featured-EQ broadcast that makes the preset list read the store
     * again.
     */
    private MusicPlayerApplication app;
    /**
     * The activity that screens are opened from; Robolectric records the intents it starts instead
     * of launching them.
     */
    private MainActivity main;
    /**
     * The shared player singleton, so its playback state and EQ mode outlive one screen and must
     * be reset in stop.
     */
    private MusicPlayer player;
    /**
     * Every controller built by the helpers, so stop can pause, stop and destroy them all in the
     * order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private EqualizerActivity eq;
    /**
     * Not looked up by id but taken as the parent of point 0; used for touches and for its private
     * appliedVersion and spectrum fields.
     */
    private SpectrumEqControl control;
    private EqualizerCurveController curve;

    /**
     * Writes a plist preset file named after its id, always of eqType 0; points is the inner XML
     * of the points array, each entry a pair of frequency in Hz and gain in dB, and may be empty.
     */
    private static void writePreset(File folder, String id, String name, String points) throws Exception {
        Files.write(new File(folder, id + ".plist").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>eqId</key><string>" + id + "</string><key>presetName</key><string>" + name + "</string>"
                + "<key>eqType</key><integer>0</integer><key>points</key><array>" + points + "</array></dict></plist>")
                .getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void startProgram() throws Exception {
        File music = tmp.newFolder();
        // The album's single track; the spectrum test looks for its tone between 400 and 480 Hz.
        TestAudio.make(music, "a.wav", 5, 440, 44100, "title=Tone");
        // Presets go into Customer_EQ in the files dir before the application starts, so they are
        // there when the store is first read; Flat is never written here yet still lists first.
        File presets = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Customer_EQ");
        presets.mkdirs();
        writePreset(presets, "rock", "Rock", "<array><real>31.25</real><real>3</real></array>"
                + "<array><real>1000</real><real>-2</real></array><array><real>32000</real><real>5</real></array>");
        writePreset(presets, "soft", "Soft", "<array><real>31.25</real><real>-1</real></array>"
                + "<array><real>32000</real><real>-1</real></array>");
        // Order matters: the sync folder is stored before startup, the launcher is followed to
        // MainActivity within 60 s, and the service is started before the shared player is
        // fetched.
        AppHost.storeSyncFolder(music);
        app = AppHost.startApplication();
        main = AppHost.follow(AppHost.launch(), MainActivity.class, 60000);
        AppHost.startService(MusicPlayerService.class);
        player = MusicPlayer.getSharedPlayer();
    }

    @After
    public void stop() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Leaves the shared player stopped with the EQ off so the next test starts from the same
        // state, then waits up to 5 s for the stop to show.
        player.stop();
        player.setEqualizerMode(false);
        AppHost.waitFor(5000, () -> player.getPlaybackState() == MusicPlayer.StateStopped);
    }

    private MusicPlayerActivity openPlayer(boolean play) {
        if (play) {
            // A one-element array because the callback lambda cannot assign a local;
            // waitForCompletion makes sure the list is there before it is read.
            final MediaItemList[] tracks = new MediaItemList[1];
            HDLibrary.getSharedLibrary().getAlbumContentsAsync(null, null, null, null, null, null, 1L,
                    (code, list) -> tracks[0] = list).waitForCompletion();
            player.setPlaylist(tracks[0], 0);
        }
        // open only starts an intent, which Robolectric records, so the screen is built and set up
        // from the recorded intent.
        MusicPlayerActivity.open(main, play);
        ActivityController<MusicPlayerActivity> screen = Robolectric.buildActivity(MusicPlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        opened.add(screen);
        return screen.get();
    }

    /** The player screen's menu, its Equalizer item. */
    private void openEqualizer(boolean play) {
        MusicPlayerActivity screen = openPlayer(play);
        // The popup menu is shadowed, so the item is triggered on the latest popup's menu directly
        // rather than by a tap.
        screen.findViewById(R.id.playerMenuButton).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_player_equalizer, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<EqualizerActivity> controller = Robolectric.buildActivity(EqualizerActivity.class, intent).setup();
        opened.add(controller);
        eq = controller.get();
        // Lets posted layout and load work run before the curve's points are read.
        idle();
        curve = EqualizerCurveController.getInstance(eq);
        // The cast holds only while the point views are direct children of the control.
        control = (SpectrumEqControl) curve.getPoint(0).getParent();
    }

    private static void idle() {
        // Advances the main looper by 100 ms, running everything posted in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(int id) {
        eq.findViewById(id).performClick();
        idle();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same timestamp, with no meta state; the idle after each
        // event lets the control handle it and redraw before the next one.
        control.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /** Until the curve as it stands has gone to the player. */
    private void waitForApplied() throws Exception {
        // Polls for up to 3 s until the control's private appliedVersion equals the value
        // rebuildCurve returns.
        AppHost.waitFor(3000, () -> (long) ReflectionHelpers.getField(control, "appliedVersion") == curve.rebuildCurve());
    }

    private String text(int id) {
        return ((TextView) eq.findViewById(id)).getText().toString();
    }

    /**
     * Names in list order, read from the adapter's EqPresetData items rather than from row views,
     * so rows off screen count too.
     */
    private List<String> rows() {
        ListView list = (ListView) eq.findViewById(R.id.presetListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((EqPresetData) list.getItemAtPosition(i)).getPresetName());
        }
        return names;
    }

    /**
     * Checks a point against the axis mapping within half a pixel. For x, 31.25 Hz is 32000/1024,
     * so log2 gives -10 and the point sits at the left edge; 1000 Hz gives -5, the middle; 32000
     * Hz the right edge. For y, 12 dB is the top, -12 dB the bottom, and 3 dB is 9/24 of the
     * height down.
     */
    private void assertPoint(int index, float hz, float dB) {
        RectF area = curve.getBounds();
        PointF at = curve.getPoint(index).getLocation();
        assertEquals(area.left + area.width() * (1 + Math.log(hz / 32000) / Math.log(2) / 10), at.x, 0.5);
        assertEquals(area.top + area.height() * (12 - dB) / 24, at.y, 0.5);
    }

    @Test
    public void eqSwitchOfThePlayerScreenIsStoredAndAppliedAgainAtTheNextStart() throws Exception {
        // Opened without playing, so only the switch and its stored preference are checked.
        MusicPlayerActivity screen = openPlayer(false);
        assertFalse(player.getEqualizerMode());
        screen.findViewById(R.id.equalizerButton).performClick();
        assertTrue(player.getEqualizerMode());
        assertTrue(((ToggleButton) screen.findViewById(R.id.equalizerButton)).isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen)
                .getBoolean(screen.getString(R.string.key_setting_equalizer_mode), false));

        // A new process: its engine starts with the EQ off.
        player.setEqualizerMode(false);
        // Only the stored preference can bring the mode back here, since the engine was just
        // turned off; the restart path is the one used in startProgram.
        AppHost.startApplication();
        AppHost.follow(AppHost.launch(), MainActivity.class, 60000);
        AppHost.startService(MusicPlayerService.class);
        assertTrue(player.getEqualizerMode());
    }

    @Test
    public void aChosenPresetShowsItsCurveThatGoesToThePlayerAndPagesStepThroughThePresets() throws Exception {
        openEqualizer(false);
        // The points show at their places on the curve as soon as the screen opens.
        ControlPointView point = curve.getPoint(1);
        // The point view is a square of the control-point size in pixels, centred on its location,
        // so its left edge sits half a side before x.
        int size = ControlsState.dpToPx(EqConstants.kRectSizeControlPoint);
        assertEquals(size, point.getWidth());
        assertEquals(size, point.getHeight());
        assertEquals(point.getLocation().x, point.getX() + size / 2.0f, 0.5);
        // Flat comes first although only Rock and Soft were written.
        assertEquals(Arrays.asList("Flat", "Rock", "Soft"), rows());
        assertFalse(eq.findViewById(R.id.eqNextPageButton).isEnabled());
        // The EQ is switched on before a preset is chosen, and the player's mode is checked to
        // follow.
        click(R.id.equalizerButton);
        assertTrue(player.getEqualizerMode());

        ((ListView) eq.findViewById(R.id.presetListView)).performItemClick(null, 1, 1);
        waitForApplied();
        assertEquals("Rock", text(R.id.eqPresetNameTextView));
        assertEquals(3, curve.getPoints().size());
        // Rock's three points land at the left edge, the middle and the right edge, at 3, -2 and 5
        // dB.
        assertPoint(0, 31.25f, 3);
        assertPoint(1, 1000, -2);
        assertPoint(2, 32000, 5);

        // Next moves from Rock to Soft, the last row, after which next is disabled.
        click(R.id.eqNextPageButton);
        waitForApplied();
        assertEquals("Soft", EqualizerManager.getInstance().getEqSetting().getPresetName());
        assertEquals(2, curve.getPoints().size());
        assertPoint(1, 32000, -1);
        assertFalse(eq.findViewById(R.id.eqNextPageButton).isEnabled());
        // Two steps back from Soft reach Flat, whose point at 32 kHz sits at 0 dB, halfway down.
        click(R.id.eqPreviousPageButton);
        click(R.id.eqPreviousPageButton);
        waitForApplied();
        assertEquals("Flat", text(R.id.eqPresetNameTextView));
        assertPoint(1, 32000, 0);

        // The store read again once the featured presets are installed: the list follows.
        writePreset(new File(eq.getFilesDir(), "Customer_EQ"), "warm", "Warm", "");
        app.broadcastFeaturedEqInitialized();
        idle();
        assertEquals(Arrays.asList("Flat", "Rock", "Soft", "Warm"), rows());
    }

    @Test
    public void tapAddsAPointDragMovesItAndPassingANeighbourRemovesIt() throws Exception {
        openEqualizer(false);
        click(R.id.equalizerButton);
        RectF area = curve.getBounds();
        // The two tap columns, at 30% and 70% of the width.
        float x1 = area.left + area.width() * 0.3f;
        float x2 = area.left + area.width() * 0.7f;
        // Down 5 px below the centre line, then dragged to 20% from the top: a new point between
        // the two end points, left where the finger lifted.
        touch(MotionEvent.ACTION_DOWN, x1, area.centerY() + 5);
        touch(MotionEvent.ACTION_MOVE, x1, area.top + area.height() * 0.2f);
        touch(MotionEvent.ACTION_UP, x1, area.top + area.height() * 0.2f);
        assertEquals(3, curve.getPoints().size());
        assertEquals(area.top + area.height() * 0.2f, curve.getPoint(1).getLocation().y, 0.5);

        // The curve's y at x2, read from its one-sample-per-column data, so the second tap lands
        // on the curve itself and adds a fourth point.
        float y2 = curve.getCurveData().getYData()[(int) (x2 - area.left)];
        touch(MotionEvent.ACTION_DOWN, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
        assertEquals(4, curve.getPoints().size());

        // The first added point dragged past the second: the second goes.
        PointF first = curve.getPoint(1).getLocation();
        float y = first.y;
        touch(MotionEvent.ACTION_DOWN, first.x, y);
        // Moved to 80% of the width, past the point at 70%: the count drops back to 3 and index 1
        // is the dragged point at its new x.
        touch(MotionEvent.ACTION_MOVE, x2 + area.width() * 0.1f, y);
        touch(MotionEvent.ACTION_UP, x2 + area.width() * 0.1f, y);
        assertEquals(3, curve.getPoints().size());
        assertEquals(x2 + area.width() * 0.1f, curve.getPoint(1).getLocation().x, 0.5);

        waitForApplied();
        float[] curveY = curve.getCurveData().getYData();
        float lastX = -1;
        // Points must be strictly increasing in x, and each one inside the curve's width must lie
        // on the sampled curve.
        for (ControlPointView point : curve.getPoints()) {
            PointF at = point.getLocation();
            assertTrue(at.x > lastX);
            lastX = at.x;
            // One sample a column, from the left end up to the last column before the right end.
            if (at.x < area.right) {
                assertEquals(at.y, curveY[(int) (at.x - area.left)], 0.5);
            }
        }
        EqPresetData setting = EqualizerManager.getInstance().getEqSetting();
        // Editing drops the preset name, which the screen shows as Custom.
        assertNull(setting.getPresetName());
        assertEquals("Custom", text(R.id.eqPresetNameTextView));
        // The dragged point sits 20% from the top: 12 - 24 × 0.2 = 7.2 dB, above 5.
        assertTrue(setting.getCurvePoints().get(1).get(1) > 5);
    }

    private void menu(int item) {
        click(R.id.eqMenuButton);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * Types the name into the dialog's EditText and confirms; a rejected name leaves an error
     * dialog for message to read.
     */
    private void renameTo(String name) {
        menu(R.id.menu_eq_preset_rename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The message shown, closed. */
    private String message() {
        // Asserts the latest dialog is showing, reads its text and confirms it, so the next dialog
        // opened becomes the latest.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    @Test
    public void presetsAreRenamedNamedAndDeletedWithinTheNameRules() throws Exception {
        openEqualizer(false);
        click(R.id.equalizerButton);
        ((ListView) eq.findViewById(R.id.presetListView)).performItemClick(null, 1, 1);

        // 34 characters of 3 bytes each: past the 100 bytes.
        renameTo(new String(new char[34]).replace('\0', 'あ'));
        // Each rejected name leaves the preset as Rock; its error dialog is closed before the next
        // try.
        assertEquals(eq.getString(R.string.ONKEqPresetNameLengthError), message());
        renameTo("Flat");
        // Flat is reserved for the built-in row, and Soft is already taken.
        assertEquals(eq.getString(R.string.ONKEqPresetNameReservedError), message());
        renameTo("Soft");
        assertEquals(eq.getString(R.string.ONKEqPresetNameExistsError), message());
        renameTo("Jazz");
        // The renamed preset keeps its place between Flat and Soft.
        assertEquals(Arrays.asList("Flat", "Jazz", "Soft"), rows());
        assertEquals("Jazz", text(R.id.eqPresetNameTextView));
        // The file keeps its id name, rock.plist; only the name inside it changes.
        File rock = new File(eq.getFilesDir(), "Customer_EQ/rock.plist");
        assertTrue(new String(Files.readAllBytes(rock.toPath()), StandardCharsets.UTF_8).contains("Jazz"));

        // Delete asks for confirmation; once confirmed the file goes, and the curve stays with no
        // preset name, shown as Custom.
        menu(R.id.menu_eq_preset_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(rock.exists());
        assertEquals(Arrays.asList("Flat", "Soft"), rows());
        assertEquals("Custom", text(R.id.eqPresetNameTextView));

        // The curve, no preset's now, named: a new preset of its own.
        renameTo("Mine");
        assertEquals(Arrays.asList("Flat", "Mine", "Soft"), rows());
        // Two files now: Soft's and one new file for Mine.
        assertEquals(2, new File(eq.getFilesDir(), "Customer_EQ").list((dir, name) -> name.endsWith(".plist")).length);
        // Reading the store again keeps Mine as the setting, with the three points it took over
        // from the deleted Rock curve.
        EqualizerManager.getInstance().loadPresets();
        assertEquals("Mine", EqualizerManager.getInstance().getEqSetting().getPresetName());
        assertEquals(3, EqualizerManager.getInstance().getEqSetting().getCurvePoints().size());
    }

    @Test
    public void whileMusicPlaysTheSpectrumShowsTheTone() throws Exception {
        // Plays the album's one track so the control's spectrum gets data.
        openEqualizer(true);
        RectF area = curve.getBounds();
        AppHost.waitFor(6000, () -> {
            // The spectrum holder is null until data arrives, so the poll keeps waiting.
            Object holder = ReflectionHelpers.getField(control, "spectrum");
            if (holder == null) {
                return false;
            }
            // imgBuffer holds x,y pairs: odd indices are y values, and the smallest y is the
            // highest point on screen, the peak.
            float[] line = ReflectionHelpers.getField(holder, "imgBuffer");
            int peak = 1;
            for (int i = 1; i < line.length; i += 2) {
                peak = (line[i] < line[peak]) ? i : peak;
            }
            // Inverts the x mapping: the left edge gives 32000 × 2^-10 = 31.25 Hz and the right
            // edge 32000 Hz; a peak between 400 and 480 Hz passes.
            double hz = 32000 * Math.pow(2, 10 * ((line[peak - 1] - area.left) / area.width() - 1));
            return hz > 400 && hz < 480;
        });

        // The panel's play/pause: a tap while it plays pauses, the next one plays.
        AppHost.waitFor(3000, () -> text(R.id.playButton).equals("Pause"));
        click(R.id.playButton);
        assertEquals(MusicPlayer.StatePaused, player.getPlaybackState());
        AppHost.waitFor(3000, () -> text(R.id.playButton).equals("Play"));
        click(R.id.playButton);
        assertEquals(MusicPlayer.StatePlaying, player.getPlaybackState());
    }
}
