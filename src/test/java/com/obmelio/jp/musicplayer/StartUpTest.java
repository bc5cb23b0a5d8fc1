/*
 * Robolectric tests of the app's start: each writes a folder of identical tagged tone files,
 * stores it as the sync folder and starts the application, which begins syncing it before any
 * screen exists. Most then launch the start-up screen and follow it to the main screen. The tests
 * check the finished library, the progress dialog's Cancel and background buttons, the completion
 * notification, and a second start. startApplication sets the shared app field, so it must run
 * before syncNotification or the sync-state checks.
 */
package com.obmelio.jp.musicplayer;

import static org.junit.Assert.*;

import android.app.ActionBar;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.obmelio.AsyncOperation;
import com.obmelio.TestAudio;
import com.obmelio.jp.musicplayer.common.AppPreferences;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.player.equalizer.EqPresetData;
import com.obmelio.jp.musicplayer.player.equalizer.EqualizerManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartUpTest {
    /** Enough files that the sync is still running when a button of its progress is pressed. */
    private static final int MANY = 4000;

    /**
     * Each test gets a fresh folder, deleted afterwards, so one test's music never reaches
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MusicPlayerApplication app;

    /**
     * Only t0 is encoded; the rest are byte copies with the same tags, so files gives the track
     * count, e.g. 3 gives t0, t1 and t2, and 0 or 1 gives just t0.
     */
    private void startApplication(int files) throws Exception {
        File music = tmp.newFolder();
        File first = TestAudio.make(music, "t0.mp3", 0.2, 440, 44100, "title=Tone", "artist=Artist", "album=Album");
        for (int i = 1; i < files; i++) {
            Files.copy(first.toPath(), new File(music, "t" + i + ".mp3").toPath());
        }
        // The folder is stored before the application starts, because the application starts
        // syncing as soon as it is created.
        AppHost.storeSyncFolder(music);
        app = AppHost.startApplication();
    }

    private StartUpActivity start(int files) throws Exception {
        startApplication(files);
        return AppHost.launch();
    }

    private Notification syncNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by this id, and the result is null until one has been
        // posted.
        return shadowOf(manager).getNotification(R.id.notification_id_application_syncronized_in_background);
    }

    @Test
    public void startSyncsTheFolderAndShowsTheLibraryPages() throws Exception {
        StartUpActivity startUp = start(3);
        // The progress dialog is up while the sync started by the application runs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof StartUpProgressDialog);
        // Waits up to 60000 ms for the start-up screen to open MainActivity, which it does only
        // once the sync is over.
        MainActivity main = AppHost.follow(startUp, MainActivity.class, 60000);
        // A finished sync leaves no operation behind.
        assertNull(app.getSyncOperation());
        assertEquals(3, AppHost.trackCount());

        ActionBar bar = main.getActionBar();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < bar.getTabCount(); i++) {
            tabs.add(((TextView) bar.getTabAt(i).getCustomView().findViewById(R.id.tabTitleTextView)).getText().toString());
        }
        assertEquals(Arrays.asList("Albums", "Artists", "Songs", "Playlists", "More"), tabs);
        TextView title = (TextView) bar.getCustomView().findViewById(R.id.titleTextView);
        assertEquals("Albums", title.getText().toString());
        // Index 2 is Songs in the tab list above, so the pager and the title both follow the
        // selection.
        bar.getTabAt(2).select();
        assertEquals(2, main.m_view_pager.getCurrentItem());
        assertEquals("Songs", title.getText().toString());
    }

    @Test
    public void cancelDuringTheSyncOpensTheLibraryWithWhatWasSynced() throws Exception {
        StartUpActivity startUp = start(MANY);
        AsyncOperation sync = app.getSyncOperation();
        // With MANY files the sync is still Doing, so the Cancel press below lands mid-sync.
        assertEquals(AsyncOperation.Doing, sync.getState());
        startUp.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.follow(startUp, MainActivity.class, 5000);
        // The sync may still be stopping when the main screen opens, so the test waits for it to
        // clear before reading its final state.
        AppHost.waitFor(60000, () -> app.getSyncOperation() == null);
        assertEquals(AsyncOperation.FinishedByCancellation, sync.getState());
        assertTrue(AppHost.trackCount() < MANY);
        // A cancelled sync posts no completion notification.
        assertNull(syncNotification());
    }

    @Test
    public void syncInBackgroundGoesOnAndPostsTheNotification() throws Exception {
        StartUpActivity startUp = start(MANY);
        AsyncOperation sync = app.getSyncOperation();
        assertEquals(AsyncOperation.Doing, sync.getState());
        // The neutral button moves the sync to the background, so the main screen opens within 5 s
        // while the files are still being read.
        startUp.progressDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.follow(startUp, MainActivity.class, 5000);
        // The notification only comes when the background sync ends, so waiting for it also waits
        // for all MANY tracks.
        AppHost.waitFor(120000, () -> syncNotification() != null);
        assertEquals(AsyncOperation.Finished, sync.getState());
        assertEquals(MANY, AppHost.trackCount());
        assertEquals(app.getString(R.string.ONKNotificationCompleteSyncronizeInBackGround),
                syncNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void syncThatEndedBeforeTheStartUpScreenIsNotifiedAndRunAgainByIt() throws Exception {
        // No screen is launched, so this sync runs to its end on its own and posts the
        // notification.
        startApplication(2);
        AppHost.waitFor(60000, () -> app.getSyncOperation() == null);
        assertNotNull(syncNotification());
        StartUpActivity startUp = AppHost.launch();
        assertTrue(ShadowDialog.getLatestDialog() instanceof StartUpProgressDialog);
        AppHost.follow(startUp, MainActivity.class, 60000);
        // The start-up screen syncs again and clears its task when done; the count stays 2, so the
        // second sync adds no duplicates.
        assertNull(startUp.syncTask);
        assertEquals(2, AppHost.trackCount());
    }

    @Test
    public void secondStartFindsTheLibraryAndTheFeaturedPresetsAreCopiedOnlyOnce() throws Exception {
        StartUpActivity startUp = start(2);
        AppHost.follow(startUp, MainActivity.class, 60000);
        // The featured presets are copied by a separate task after start.
        AppHost.waitFor(10000, app::isFeaturedEqTaskFinished);
        List<String> names = new ArrayList<>();
        for (EqPresetData preset : EqualizerManager.getInstance().getFeaturedSettings()) {
            names.add(preset.getPresetName());
        }
        assertEquals(Arrays.asList("Bass Boost", "Clear Vocal"), names);
        // The saved version code matching the current one is what marks the copy as done.
        assertEquals(ControlsState.getVersionCode(app), AppPreferences.getInstance().getSavedVersionCode());
        File removed = new File(app.getFilesDir(), "Featured_EQ/BassBoost/BassBoost.plist");
        // A deleted preset file that stays deleted after the second start shows that the copy is
        // not repeated.
        assertTrue(removed.delete());

        MusicPlayerApplication second = AppHost.startApplication();
        // The second application finds the library and starts no sync, so the start-up screen
        // shows no progress dialog.
        assertEquals(MusicPlayerApplication.HDLIBRARY_INITIALIZE_ERROR_NONE, second.getSyncState());
        assertNull(second.getSyncOperation());
        StartUpActivity again = AppHost.launch();
        assertNull(again.progressDialog);
        AppHost.follow(again, MainActivity.class, 5000);
        AppHost.waitFor(10000, second::isFeaturedEqTaskFinished);
        assertFalse(removed.exists());
        assertEquals(1, EqualizerManager.getInstance().getFeaturedSettings().size());
        assertEquals(2, AppHost.trackCount());
    }
}
