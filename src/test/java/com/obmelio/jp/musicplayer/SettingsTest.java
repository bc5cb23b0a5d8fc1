/*
 * Exercises the settings screen the way a user reaches and works it. open goes through the library
 * screen's overflow menu and also sets main, which songs and syncNotification read afterwards, so
 * each test calls it first. tap clicks a preference's row and returns the dialog it opened, pick
 * chooses an entry in that dialog, and press clicks a dialog button. Each helper idles the main
 * looper so the results are posted before the test checks. The tests cover the sync-folder tree
 * and Sync now, options confirmed by a dialog, the headphone panel, and finding a USB DAC as the
 * audio output.
 */
package com.obmelio.jp.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.IAudioService;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.IMusicPlayerCallback;
import com.obmelio.MusicPlayer;
import com.obmelio.TestAudio;
import com.obmelio.UsbHost;
import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;
import com.obmelio.jp.musicplayer.common.AppPreferences;
import com.obmelio.jp.musicplayer.common.PlaybackHost;
import com.obmelio.jp.musicplayer.player.MusicPlayerService;
import com.obmelio.jp.musicplayer.setting.SettingActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * The settings screen as the program opens it: from the library screen's overflow menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity main;

    private SettingActivity open(File music) throws Exception {
        main = AppHost.openLibrary(music);
        main.getActionBar().getCustomView().findViewById(R.id.rightImageButton).performClick();
        // Instead of clicking a popup row, the test calls the click listener the shadow recorded,
        // passing it the settings item.
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        popup.getOnMenuItemClickListener().onMenuItemClick(
                ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_library_settings));
        return AppHost.follow(main, SettingActivity.class, 5000);
    }

    /** Taps the preference's row and returns the dialog it opened. */
    private static AlertDialog tap(SettingActivity settings, int keyId) {
        Preference preference = settings.findPreference(settings.getString(keyId));
        ListView list = settings.getListView();
        // Rows are matched by identity against the adapter's items, which for a preference list
        // are the Preference objects. If none matches, nothing is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whatever dialog was shown last. If the tap opened none, that is an earlier
        // dialog or null, and the cast fails for anything that is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the entry in the list the preference's row opens; returns the dialog that follows. */
    private static Dialog pick(SettingActivity settings, int keyId, int index) {
        // The shadow's clickOnItem picks the entry by index, as tapping that row of the dialog's
        // list would.
        shadowOf(tap(settings, keyId)).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The folder tree's row of the folder, as the tree shows it. */
    private static View row(ListView tree, File folder) {
        // Each row is built fresh with no convertView, so it is not the row on screen. Its
        // position is kept in the tag for expand. The result is null when the folder is not
        // listed, for example under a collapsed parent.
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            if (((TextView) row.findViewById(R.id.textView)).getText().toString().equals(folder.getName())) {
                row.setTag(i);
                return row;
            }
        }
        return null;
    }

    private static CheckedTextView check(ListView tree, File folder) {
        // Throws NullPointerException if the folder has no row in the tree.
        return (CheckedTextView) row(tree, folder).findViewById(R.id.checkedTextView);
    }

    private static void expand(ListView tree, File folder) {
        View row = row(tree, folder);
        // An item click on a folder's row opens it in the tree; the position comes from the tag
        // that row set.
        tree.performItemClick(row, (Integer) row.getTag(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the songs page lists that many songs. */
    private void songs(int count) throws Exception {
        // Switches the pager to page 2, the page whose list fragment is counted below.
        main.m_view_pager.setCurrentItem(2);
        AppHost.waitFor(20000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            BaseListFragment f = ((PlaybackHost) main.m_view_pager.getAdapter()).getPage(2).getCurrentListFragment();
            View list = (f == null || f.getView() == null) ? null : ((ViewGroup) f.getView()).getChildAt(0);
            // Counts adapter items rather than laid-out children, waiting up to 20 seconds.
            return list instanceof ListView && ((ListView) list).getAdapter().getCount() == count;
        });
    }

    @Test
    public void foldersPickedInTheTreeAreStoredAndSyncNowBringsTheirSongsToTheLists() throws Exception {
        // The folders sit under Music in external storage. The tree first lists Music collapsed,
        // so A has no row until Music is expanded.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        File a = new File(music, "A");
        File b = new File(music, "B");
        TestAudio.make(a, "a.mp3", 1.2, 440, 44100, "title=One", "artist=X", "album=First");
        TestAudio.make(b, "b.mp3", 1.2, 440, 44100, "title=Two", "artist=X", "album=Second");
        TestAudio.make(b, "c.mp3", 1.2, 440, 44100, "title=Three", "artist=Y", "album=Third");
        SettingActivity settings = open(a);
        // The library was opened on A alone, so one song is listed before any change.
        songs(1);

        AlertDialog dialog = tap(settings, R.string.key_setting_sync_folders);
        ListView tree = listIn(dialog.getWindow().getDecorView());
        assertNull(row(tree, a));
        expand(tree, music);
        assertTrue(check(tree, a).isChecked());
        assertFalse(check(tree, b).isChecked());
        // Checking Music checks its children, and unchecking A then unchecks Music while B stays
        // checked. OK then stores only B's path.
        check(tree, music).performClick();
        assertTrue(check(tree, b).isChecked());
        check(tree, a).performClick();
        assertFalse(check(tree, music).isChecked());
        assertTrue(check(tree, b).isChecked());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singleton(b.getPath()), AppPreferences.getInstance().getSyncFolders());

        // Sync now asks for confirmation; after OK a progress dialog shows until the sync ends.
        press(tap(settings, R.string.key_setting_synchronize), DialogInterface.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        AppHost.waitFor(60000, () -> !progress.isShowing());
        settings.finish();
        // onStart is called directly on the library screen, which must then list B's two songs
        // instead of A's one.
        main.onStart();
        songs(2);
    }

    private Notification syncNotification() {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(R.id.notification_id_setting_syncronized_in_background);
    }

    @Test
    public void syncNowCancelledKeepsWhatWasSyncedAndInBackgroundEndsWithTheNotification() throws Exception {
        // 4000 short files make a sync long enough to cancel partway. The copies are added after
        // open, so the library was opened on one file.
        int many = 4000;
        File music = tmp.newFolder();
        File first = TestAudio.make(music, "t0.mp3", 0.2, 440, 44100, "title=Tone", "artist=A", "album=B");
        SettingActivity settings = open(music);
        for (int i = 1; i < many; i++) {
            Files.copy(first.toPath(), new File(music, "t" + i + ".mp3").toPath());
        }
        MusicPlayerApplication app = (MusicPlayerApplication) main.getApplication();

        press(tap(settings, R.string.key_setting_synchronize), DialogInterface.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The negative button of the progress dialog cancels the sync. Tracks already stored stay,
        // so the count is below 4000 but the contents still changed.
        press(progress, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(progress.isShowing());
        AppHost.waitFor(60000, app::isContentsChanged);
        assertTrue(AppHost.trackCount() < many);
        // A cancelled sync in the foreground posts no completion notification.
        assertNull(syncNotification());

        // Clearing the flag lets the background run be checked on its own.
        app.setContentsChanged(false);
        press(tap(settings, R.string.key_setting_synchronize), DialogInterface.BUTTON_POSITIVE);
        // The neutral button moves the sync to the background. It must end with the completion
        // notification and all 4000 tracks stored.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        AppHost.waitFor(120000, () -> syncNotification() != null);
        assertTrue(app.isContentsChanged());
        assertEquals(many, AppHost.trackCount());
        assertEquals(main.getString(R.string.ONKNotificationCompleteSyncronizeInBackGround),
                syncNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void anOptionThatStopsPlaybackIsKeptAndHandedToThePlayerOnlyAfterOk() throws Exception {
        SettingActivity settings = open(tmp.newFolder());
        MusicPlayer player = MusicPlayer.getSharedPlayer();
        // Starting from mode 0 means any change in the player can only come from the dialog.
        player.setUpsamplingMode(0);
        ListPreference upsampling = (ListPreference) settings.findPreference(settings.getString(R.string.key_setting_upsampling));

        // Entry 2 brings up a confirmation dialog, and Cancel leaves both the preference and the
        // player at 0.
        press(pick(settings, R.string.key_setting_upsampling, 2), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("0", upsampling.getValue());
        assertEquals(0, player.getUpsamplingMode());

        // OK stores "2" in the default shared preferences, updates the summary text and hands mode
        // 2 to the player.
        press(pick(settings, R.string.key_setting_upsampling, 2), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Up to 192 kHz", upsampling.getSummary().toString());
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(settings).getString(upsampling.getKey(), null));
        assertEquals(2, player.getUpsamplingMode());

        // Applied again when the playback service starts.
        player.setUpsamplingMode(0);
        AppHost.startService(MusicPlayerService.class);
        assertEquals(2, player.getUpsamplingMode());
    }

    @Test
    public void dsdConversionAndDoPAt48kHzAreKeptAsTheirDialogsAnswerAndTheUsbDriverStaysLocked() throws Exception {
        SettingActivity settings = open(tmp.newFolder());
        ListPreference conversion = (ListPreference) settings.findPreference(settings.getString(R.string.key_setting_realtime_dsd_conversion));
        // Entry 1 of DSD conversion asks for confirmation: Cancel keeps "0" and OK stores "1".
        press(pick(settings, R.string.key_setting_realtime_dsd_conversion, 1), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("0", conversion.getValue());
        press(pick(settings, R.string.key_setting_realtime_dsd_conversion, 1), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", conversion.getValue());

        CheckBoxPreference dop = (CheckBoxPreference) settings.findPreference(settings.getString(R.string.key_setting_48khz_dop));
        // Tapping the DoP checkbox opens a dialog: Cancel leaves it unchecked and OK stores true.
        press(tap(settings, R.string.key_setting_48khz_dop), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dop.isChecked());
        press(tap(settings, R.string.key_setting_48khz_dop), DialogInterface.BUTTON_POSITIVE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(dop.getKey(), false));

        // The USB driver row is disabled at this point.
        assertFalse(settings.findPreference(settings.getString(R.string.key_setting_obmelio_usb_driver)).isEnabled());
    }

    @Test
    public void aHeadphoneModelPickedIsStoredAndAboutOpensItsPage() throws Exception {
        SettingActivity settings = open(tmp.newFolder());
        View panel = settings.findViewById(R.id.settingHeadphoneContainer);
        TextView name = (TextView) panel.findViewById(R.id.headphoneNameTextView);
        assertEquals("None", name.getText().toString());

        panel.findViewById(R.id.headphoneSelectButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK stays disabled until a model is picked.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ListView models = listIn(dialog.getWindow().getDecorView());
        // Picks the row at position 3, which is stored as headphone type 3 and shown as its name
        // on the panel.
        models.performItemClick(models.getAdapter().getView(3, null, models), 3, 3);
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, AppPreferences.getInstance().getHeadphoneType());
        assertEquals("Earphone A", name.getText().toString());

        panel.findViewById(R.id.headphoneAboutButton).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        // About starts an ACTION_VIEW intent whose data is the URL string resource.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(settings.getString(R.string.ONKStringUrlAboutObmelioHeadphone), page.getDataString());
    }

    /** A stream's maximum volume as a device has it: Robolectric's audio service answers 0, which the USB volume divides by. */
    static final class DeviceVolumes extends IAudioService.Default {
        @Override
        public int getStreamMaxVolume(int stream) {
            // Any nonzero maximum avoids the division by zero; 15 is returned for every stream.
            return 15;
        }
    }

    /** A USB audio class device of that vendor and product, on the given port. */
    private static UsbDevice dac(int vendor, int product, int port) {
        UsbConfiguration config = new UsbConfiguration(1, "c", 0, 0);
        // A single interface whose class argument of 1 is the USB audio class code.
        config.setInterfaces(new UsbInterface[] {new UsbInterface(0, 0, "i", 1, 1, 0)});
        // The path ends in the port digit: port 2 gives /dev/bus/usb/001/002, so devices on
        // different ports get different paths.
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + port, vendor, product, 0, 0, 0, "m", "p", "1",
                new UsbConfiguration[] {config}, null, true, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    /** Opens the audio output dialog and taps its search row; returns the routes listed then, the checked one with "*". */
    private static List<String> search(SettingActivity settings, ListView[] shown) throws Exception {
        // shown hands the dialog's list to the caller, which uses it to tap a route after this
        // returns.
        ListView list = shown[0] = listIn(tap(settings, R.string.key_setting_media_route).getWindow().getDecorView());
        // The last row is the search row. It is disabled while the search runs, and the wait ends
        // when it is enabled again, up to 10 seconds.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        row.performClick();
        assertFalse(row.isEnabled());
        AppHost.waitFor(10000, row::isEnabled);
        List<String> routes = new ArrayList<>();
        // Every row except the search row is a route, and the checked route gets "*" appended.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            CheckedTextView route = (CheckedTextView) list.getAdapter().getView(i, null, list);
            routes.add(route.getText() + (route.isChecked() ? "*" : ""));
        }
        ShadowDialog.getLatestDialog().dismiss();
        return routes;
    }

    @Test
    public void aUsbDacSearchedFromTheAudioOutputDialogIsOpenedAsTheRouteOnlyWhenOwnBrandWhileLocked() throws Exception {
        ShadowServiceManager.addBinderService(Context.AUDIO_SERVICE, IAudioService.class, new DeviceVolumes());
        SettingActivity settings = open(tmp.newFolder());
        AppHost.startService(MusicPlayerService.class);
        MusicPlayer player = MusicPlayer.getSharedPlayer();
        List<Integer> events = new ArrayList<>();
        IMusicPlayerCallback callback = (p, code) -> events.add(code);
        player.addCallback(callback);
        ShadowUsbManager usb = shadowOf((UsbManager) settings.getSystemService(Context.USB_SERVICE));
        ListView[] list = new ListView[1];
        List<String> routes = search(settings, list);
        // With no USB device, only the phone's own route is listed; phone keeps it with its mark.
        assertEquals(1, routes.size());
        String phone = routes.get(0);

        UsbDevice own = dac(61680, 1, 2);
        // The second argument grants permission for the device, so opening it needs no permission
        // prompt.
        usb.addOrUpdateUsbDevice(own, true);
        // After the own-brand DAC is added, the search lists it as the checked route, the phone
        // route unchecked, and the player reports opening the device.
        assertEquals(Arrays.asList(phone.replace("*", ""), "USB Audio*"), search(settings, list));
        AppHost.waitFor(5000, () -> events.contains(MusicPlayer.UsbDeviceOpenNotification));
        assertEquals("USB Audio f0f0:0001", player.getUsbDeviceName());
        // Another device unplugged leaves the DAC open.
        settings.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, dac(1, 1, 4)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UsbHost.OpenUsbAudio, player.getUsbState());

        // The phone chosen again: the USB device is taken back.
        search(settings, list);
        // Row 0 is the phone route; choosing it must make the player close the USB device.
        list[0].performItemClick(null, 0, 0);
        AppHost.waitFor(5000, () -> events.contains(MusicPlayer.UsbDeviceCloseNotification));
        assertNull(player.getUsbDeviceName());
        player.closeUsbDevice(); // unplugged: what the engine's detach receiver does

        // The own-brand DAC has turned the USB driver on; another maker's is still not opened while locked.
        usb.removeUsbDevice(own);
        // A device from another vendor must fail to open, and the phone stays the checked route.
        usb.addOrUpdateUsbDevice(dac(61681, 1, 3), true);
        search(settings, list);
        AppHost.waitFor(5000, () -> events.contains(MusicPlayer.UsbDeviceOpenErrorNotification));
        assertNull(player.getUsbDeviceName());
        assertEquals(phone, search(settings, list).get(0));
        // The callback is removed and the device closed so nothing stays registered or open for
        // later tests.
        player.removeCallback(callback);
        player.closeUsbDevice();
    }
}
