/*
 * Drives the featured EQ screen under Robolectric from a fresh start. The static manager instance
 * is cleared, the application is launched with one tone track, and setup waits until the two
 * presets shipped in the assets are installed. openFeatured reaches the screen through the player
 * screen's menu and sets screen and list, which the rows, click, pull and help helpers all read.
 * Tests cover applying a featured preset and editing it into a user preset, pull-to-refresh
 * against a local FeaturedEqServer whose URL is stored in the preferences, an incomplete server
 * list, and the help page chosen by device language.
 */
package com.obmelio.jp.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.MusicPlayer;
import com.obmelio.TestAudio;
import com.obmelio.jp.musicplayer.player.MusicPlayerActivity;
import com.obmelio.jp.musicplayer.player.MusicPlayerService;
import com.obmelio.jp.musicplayer.player.equalizer.CustomSwipeRefreshLayout;
import com.obmelio.jp.musicplayer.player.equalizer.EqPresetData;
import com.obmelio.jp.musicplayer.player.equalizer.EqualizerCurveController;
import com.obmelio.jp.musicplayer.player.equalizer.EqualizerManager;
import com.obmelio.jp.musicplayer.player.equalizer.FeaturedEQActivity;
import com.obmelio.jp.musicplayer.player.equalizer.FeaturedEqManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The featured EQ screen as the program opens it: started from its launcher for the first time,
 * the player screen, its menu's Featured EQ item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeaturedEqScreenTest {
    /**
     * Holds the tone's folder and any hand-made server folder; JUnit removes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity main;
    private MusicPlayer player;
    /**
     * Every controller built, torn down in stop in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private FeaturedEQActivity screen;
    /**
     * Set by openFeatured; holds heading rows as well as presets.
     */
    private ListView list;

    @Before
    public void startProgram() throws Exception {
        // A new process: no featured EQ manager yet.
        ReflectionHelpers.setStaticField(FeaturedEqManager.class, "instance", null);
        File music = tmp.newFolder();
        TestAudio.make(music, "a.wav", 5, 440, 44100, "title=Tone");
        AppHost.storeSyncFolder(music);
        AppHost.startApplication();
        main = AppHost.follow(AppHost.launch(), MainActivity.class, 60000);
        AppHost.startService(MusicPlayerService.class);
        player = MusicPlayer.getSharedPlayer();
        // The presets from the assets installed.
        AppHost.waitFor(10000, () -> EqualizerManager.getInstance().getFeaturedSettings().size() == 2);
    }

    @After
    public void stop() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Only the EQ mode is reset on the shared player, since these tests never start playback.
        player.setEqualizerMode(false);
    }

    /** The player screen's menu, its Featured EQ item. */
    private void openFeatured() {
        // Opened without playing; the started intent is recorded, not launched, so the screen is
        // built from it.
        MusicPlayerActivity.open(main, false);
        ActivityController<MusicPlayerActivity> playerScreen = Robolectric.buildActivity(MusicPlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        opened.add(playerScreen);
        playerScreen.get().findViewById(R.id.playerMenuButton).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_player_featured_eq, 0);
        Intent intent = shadowOf(playerScreen.get()).getNextStartedActivity();
        assertEquals(FeaturedEQActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FeaturedEQActivity> controller = Robolectric.buildActivity(FeaturedEQActivity.class, intent).setup();
        opened.add(controller);
        screen = controller.get();
        list = (ListView) screen.findViewById(R.id.featuredListView);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** The list's rows: a preset's name, or a heading's text in brackets. */
    private List<String> rows() {
        // A null item marks a heading; its text is taken from a view the adapter builds for that
        // position, and the brackets keep it apart from preset names.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            EqPresetData preset = (EqPresetData) list.getItemAtPosition(i);
            rows.add((preset != null) ? preset.getPresetName()
                    : "[" + ((TextView) list.getAdapter().getView(i, null, list)).getText() + "]");
        }
        return rows;
    }

    private int row(String name) {
        // -1 when no row has that name.
        return rows().indexOf(name);
    }

    @Test
    public void theAssetsPresetsAreListedAndOneAppliedReachesThePlayerAndIsEditedIntoAUserPreset() throws Exception {
        openFeatured();
        // One heading, then the two asset presets.
        assertEquals(Arrays.asList("[Featured]", "Bass Boost", "Clear Vocal"), rows());
        // Selecting the row leaves Apply disabled here; the EQ is switched on before Apply is
        // clicked.
        list.performItemClick(null, row("Bass Boost"), 0);
        assertFalse(screen.findViewById(R.id.featuredApplyButton).isEnabled());
        click(R.id.equalizerButton);
        assertTrue(player.getEqualizerMode());
        click(R.id.featuredApplyButton);

        EqualizerCurveController curve = EqualizerCurveController.getInstance(screen);
        // As on the equalizer screen, the control is the parent of point 0.
        SpectrumEqControl control = (SpectrumEqControl) curve.getPoint(0).getParent();
        // Polls up to 3 s for the control's appliedVersion to equal what rebuildCurve returns.
        AppHost.waitFor(3000, () -> (long) ReflectionHelpers.getField(control, "appliedVersion") == curve.rebuildCurve());
        EqPresetData setting = EqualizerManager.getInstance().getEqSetting();
        assertEquals("Bass Boost", setting.getPresetName());
        // A featured preset has eqType 1; once saved as a user preset it has 0.
        assertEquals(1, (int) setting.eqType);
        assertEquals("Bass Boost", ((TextView) screen.findViewById(R.id.featuredPresetNameTextView)).getText().toString());
        RectF area = curve.getBounds();
        assertEquals(4, curve.getPoints().size());
        PointF bass = curve.getPoint(1).getLocation();
        // Bass Boost's second point: 32000/125 = 256 = 2^8, so x is 1 - 8/10, 20% across; 4 dB is
        // (12-4)/24, a third of the way down.
        assertEquals(area.left + area.width() * (1 + Math.log(125 / 32000.0) / Math.log(2) / 10), bass.x, 0.5);
        assertEquals(area.top + area.height() * (12 - 4) / 24.0, bass.y, 0.5);

        // Edit: the curve takes the list's room; a point dragged up makes it no preset's.
        click(R.id.featuredEditButton);
        // Edit hides the list's refresh layout; the idle that follows lets layout move the points
        // before they are read again.
        assertEquals(View.GONE, screen.findViewById(R.id.featuredSwipeRefreshLayout).getVisibility());
        idle();
        bass = curve.getPoint(1).getLocation();
        touch(control, MotionEvent.ACTION_DOWN, bass.x, bass.y);
        // Dragged to the top edge, which is +12 dB.
        touch(control, MotionEvent.ACTION_MOVE, bass.x, curve.getBounds().top);
        touch(control, MotionEvent.ACTION_UP, bass.x, curve.getBounds().top);
        assertNull(EqualizerManager.getInstance().getEqSetting().getPresetName());
        assertEquals("Custom", ((TextView) screen.findViewById(R.id.featuredPresetNameTextView)).getText().toString());

        AppHost.waitFor(3000, () -> (long) ReflectionHelpers.getField(control, "appliedVersion") == curve.rebuildCurve());
        // Added to the user presets: the name rules hold, then it is a user preset of its own.
        addAs("Flat");
        assertEquals(screen.getString(R.string.ONKEqPresetNameReservedError), message());
        addAs("My Bass");
        // After the store is read again, the setting is the saved preset: eqType 0, with the
        // dragged point at 12 dB.
        EqualizerManager.getInstance().loadPresets();
        setting = EqualizerManager.getInstance().getEqSetting();
        assertEquals("My Bass", setting.getPresetName());
        assertEquals(0, (int) setting.eqType);
        assertEquals(12, setting.getCurvePoints().get(1).get(1), 0.5);
        // Exactly one user preset file, while the featured list still has its two entries.
        assertEquals(1, new File(screen.getFilesDir(), "Customer_EQ").list((dir, file) -> file.endsWith(".plist")).length);
        assertEquals(2, EqualizerManager.getInstance().getFeaturedSettings().size());
        // Show list brings the refresh layout back.
        click(R.id.featuredShowListButton);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.featuredSwipeRefreshLayout).getVisibility());
    }

    private void addAs(String name) {
        // Types the name into the add dialog and confirms; a rejected name leaves an error dialog
        // for message to read.
        click(R.id.featuredAddButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Returns the latest dialog's message after confirming it, so a following dialog becomes the
     * latest.
     */
    private String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /** The list pulled down past the trigger, then the refresh waited for. */
    private void pull() throws Exception {
        CustomSwipeRefreshLayout layout = (CustomSwipeRefreshLayout) screen.findViewById(R.id.featuredSwipeRefreshLayout);
        // Clears recorded toasts, so a null latest toast means this pull showed none.
        ShadowToast.reset();
        // Down near the top, a short move, then a move to the parent's height plus the starting 10
        // px, so the drag spans the whole parent.
        touch(layout, MotionEvent.ACTION_DOWN, 50, 10);
        touch(layout, MotionEvent.ACTION_MOVE, 50, 60);
        int far = 10 + ((View) layout.getParent()).getHeight();
        touch(layout, MotionEvent.ACTION_MOVE, 50, far);
        touch(layout, MotionEvent.ACTION_UP, 50, far);
        // Up to 10 s for the layout's private mRefreshing flag to go false.
        AppHost.waitFor(10000, () -> !(boolean) ReflectionHelpers.getField(layout, "mRefreshing"));
    }

    @Test
    public void pullToRefreshAddsTheServersNewPresetsOnceAndKeepsTheListWhileItIsDown() throws Exception {
        // A server is started only to get a URL and is then stopped, so the stored URL leads
        // nowhere.
        FeaturedEqServer server = new FeaturedEqServer(new File("stubs/featuredeq/presets"), 0);
        String url = server.getUrl();
        server.stop();
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString(main.getString(R.string.key_setting_featured_eq_url), url).commit();
        openFeatured();

        // With the server down, the list stays as it was and the no-new-presets toast shows.
        pull();
        assertEquals(Arrays.asList("[Featured]", "Bass Boost", "Clear Vocal"), rows());
        assertEquals(screen.getString(R.string.ONKFeaturedEqNoNewPresetsMessage), ShadowToast.getTextOfLatestToast());
        // Once the refresh's fade has run out, a draw leaves the canvas as it found it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The 1100 ms idle outlasts the fade; a save count of 1, the canvas's starting level,
        // means every save made during draw was restored.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        screen.findViewById(R.id.featuredSwipeRefreshLayout).draw(canvas);
        assertEquals(1, canvas.getSaveCount());

        // A running server on the stub folder: this pull adds Warm under Featured and a Live
        // heading with Live Hall, shows no toast, and writes Warm's page into the files dir.
        server = new FeaturedEqServer(new File("stubs/featuredeq/presets"), 0);
        try {
            PreferenceManager.getDefaultSharedPreferences(main).edit()
                    .putString(main.getString(R.string.key_setting_featured_eq_url), server.getUrl()).commit();
            pull();
            assertEquals(Arrays.asList("[Featured]", "Bass Boost", "Clear Vocal", "Warm", "[Live]", "Live Hall"), rows());
            assertNull(ShadowToast.getTextOfLatestToast());
            assertTrue(new File(screen.getFilesDir(), "Featured_EQ/Warm/en.html").isFile());

            // A second pull finds nothing new: still six rows, and the toast again.
            pull();
            assertEquals(6, rows().size());
            assertEquals(screen.getString(R.string.ONKFeaturedEqNoNewPresetsMessage), ShadowToast.getTextOfLatestToast());

            // A new process: the server's revision is the one installed, so nothing is fetched.
            ReflectionHelpers.setStaticField(FeaturedEqManager.class, "instance", null);
            // Pause and resume bring the screen back with the manager cleared; the deleted page
            // shows whether anything is fetched again.
            opened.get(opened.size() - 1).pause().resume();
            File page = new File(screen.getFilesDir(), "Featured_EQ/Warm/en.html");
            page.delete();
            pull();
            assertFalse(page.exists());
            assertEquals(screen.getString(R.string.ONKFeaturedEqNoNewPresetsMessage), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aListedPresetMissingOnTheServerInstallsNoneOfTheList() throws Exception {
        // A server folder with Warm's files copied from the stubs and a manager.xml listing Warm
        // and a Gone item that has no folder.
        File folder = tmp.newFolder();
        File warm = new File(folder, "Warm");
        warm.mkdir();
        for (String name : new String[] {"Warm.plist", "en.html"}) {
            Files.copy(new File("stubs/featuredeq/presets/Warm", name).toPath(), new File(warm, name).toPath());
        }
        Files.write(new File(folder, "manager.xml").toPath(), ("<featured_eq><revision>2</revision>"
                + "<item id=\"1\"><path>Warm</path><flag>en</flag></item><item id=\"2\"><path>Gone</path></item></featured_eq>")
                .getBytes(StandardCharsets.UTF_8));
        FeaturedEqServer server = new FeaturedEqServer(folder, 0);
        try {
            PreferenceManager.getDefaultSharedPreferences(main).edit()
                    .putString(main.getString(R.string.key_setting_featured_eq_url), server.getUrl()).commit();
            openFeatured();
            // The server stops in finally, even when the pull fails.
            pull();
        } finally {
            server.stop();
        }
        // Warm's files are on the server, yet it is not listed: one missing item keeps the whole
        // list out.
        assertEquals(Arrays.asList("[Featured]", "Bass Boost", "Clear Vocal"), rows());
        assertEquals(screen.getString(R.string.ONKFeaturedEqNoNewPresetsMessage), ShadowToast.getTextOfLatestToast());
        // Nothing left for the installer at the next start.
        assertFalse(new File(screen.getCacheDir(), "Featured_EQ").exists());
    }

    /** The page the help of the preset's row shows. */
    private String help(String preset) {
        // setSelection scrolls the row into view; the child index is the list position minus the
        // first visible position, since the list holds views only for visible rows.
        list.setSelection(row(preset));
        idle();
        View row = list.getChildAt(row(preset) - list.getFirstVisiblePosition());
        row.findViewById(R.id.featuredHelpButton).performClick();
        idle();
        WebView page = (WebView) screen.findViewById(R.id.helpWebView);
        // The shadow records the URL the help WebView loaded.
        String url = shadowOf(page).getLastLoadedUrl();
        screen.findViewById(R.id.helpCloseButton).performClick();
        idle();
        // Closing removes the WebView from the screen, so the next help call finds a new one.
        assertNull(screen.findViewById(R.id.helpWebView));
        return url;
    }

    @Test
    @Config(qualifiers = "ja")
    public void aPresetsHelpIsItsPageForTheDeviceLanguageOrElseEnglish() throws Exception {
        openFeatured();
        String folder = new File(screen.getFilesDir(), "Featured_EQ").getPath();
        assertEquals("file://" + folder + "/BassBoost/ja.html", help("Bass Boost"));
        assertEquals("file://" + folder + "/ClearVocal/en.html", help("Clear Vocal"));
    }
}
