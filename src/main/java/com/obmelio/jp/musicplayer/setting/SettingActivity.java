/*
 * Hosts the settings screen and turns its choices into player and library actions. Clicks on the
 * sync and media-route entries open dialogs. Changes to four registered entries pass through
 * onPreferenceChange, which either lets the value be stored, holds it in AppPreferences behind a
 * playback-stop dialog, or asks first; the dialog listeners lead back into the package-level
 * methods here. While the screen is resumed, every stored change reapplies the playback settings
 * to the shared player, and media-route selections switch USB output on or off.
 */
package com.obmelio.jp.musicplayer.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRouter;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.obmelio.AsyncOperation;
import com.obmelio.HDLibrary;
import com.obmelio.MusicPlayer;
import com.obmelio.UnlockerService;
import com.obmelio.UsbHost;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.AppPreferences;
import com.obmelio.jp.musicplayer.dialog.MediaRouteDialogFragment;

/**
 * The settings screen: the library's folders and its sync, the playback options, the audio
 * output (a USB DAC) and the headphone model. Each stored change is handed to the player at once.
 */
public class SettingActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * One instance for the activity's life, so the callback removed in onPause is the same one
     * added in onResume.
     */
    private final MediaRouter.Callback routeSelectedCallback = new RouteSelectedCallback(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        addPreferencesFromResource(R.xml.setting_preferences);
        // Only these three entries and the USB driver pass through onPreferenceChange; every other
        // entry is stored without it.
        findPreference(getString(R.string.key_setting_upsampling)).setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.key_setting_dsd_output)).setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.key_setting_48khz_dop)).setOnPreferenceChangeListener(this);
        // USB audio for other makers' DACs stays off while the licence is locked.
        final Preference usbDriver = findPreference(getString(R.string.key_setting_obmelio_usb_driver));
        usbDriver.setEnabled(UnlockerService.isUnlocked());
        usbDriver.setOnPreferenceChangeListener(this);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.settingHeadphoneContainer, new HeadphoneSettingFragment()).commit();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Both listeners live only between onResume and onPause, so changes stored while the
        // screen is paused are not applied to the player from here.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        ((MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE))
                .addCallback(MediaRouter.ROUTE_TYPE_LIVE_AUDIO | MediaRouter.ROUTE_TYPE_USER, routeSelectedCallback);
    }

    @Override
    protected void onPause()
    {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        ((MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE)).removeCallback(routeSelectedCallback);
        super.onPause();
    }

    @Override
    public boolean onPreferenceTreeClick(final PreferenceScreen screen, final Preference preference)
    {
        // Both handled clicks return true so the default handling is skipped; any other click goes
        // to the superclass.
        if (getString(R.string.key_setting_synchronize).equals(preference.getKey())) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.ONKSettingSynchronizeTitle)
                    .setMessage(R.string.ONKSettingSynchronizeMessage)
                    .setPositiveButton(android.R.string.ok, new ActivityActionClickListener(this))
                    .setNegativeButton(R.string.ONKDialogCancelButtonTitle, new NoOpDialogClickListener(this))
                    .show();
            return true;
        }
        if (getString(R.string.key_setting_media_route).equals(preference.getKey())) {
            MediaRouteDialogFragment.create().show(getFragmentManager(), "MediaRouteDialog");
            return true;
        }
        return super.onPreferenceTreeClick(screen, preference);
    }

    /**
     * Upsampling and DSD output stop playback: the new value is held until the dialog's OK.
     * Turning DoP at 48 kHz on is asked first; turning it off is not. The USB driver turned on
     * offers a search for a USB device.
     */
    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue)
    {
        if (getString(R.string.key_setting_obmelio_usb_driver).equals(preference.getKey())) {
            // Because this branch returns true, the new value is stored whatever the answer to the
            // search dialog, and turning the driver off is stored with no dialog at all.
            if ((Boolean) newValue) {
                new AlertDialog.Builder(this)
                        .setTitle(preference.getTitle())
                        .setMessage(R.string.ONKSearchForUSBDeviceMessage)
                        .setPositiveButton(android.R.string.ok, new SearchStartClickListener(this))
                        .setNegativeButton(R.string.ONKDialogCancelButtonTitle, new NoOpDialogClickListener(this))
                        .show();
            }
            return true;
        }
        // Any checkbox other than the USB driver is treated as the DoP at 48 kHz option.
        if (preference instanceof CheckBoxPreference) {
            if (!(Boolean) newValue) {
                return true;
            }
            new AlertDialog.Builder(this)
                    .setTitle(preference.getTitle())
                    .setMessage(R.string.ONKSetting48kHzDoPMessage)
                    .setPositiveButton(R.string.ONKSettingEnableButtonTitle, new EnableOptionClickListener(this))
                    .setNegativeButton(R.string.ONKSettingDisableButtonTitle, new DisableOptionClickListener(this))
                    .show();
            // False keeps the box unchecked for now; it becomes checked only through
            // setOptionEnabled, whose setChecked stores the value without calling this listener
            // again.
            return false;
        }
        // Anything reaching this point is cast to a list preference; choosing the list's current
        // value again stores nothing and asks nothing.
        if (newValue.equals(((ListPreference) preference).getValue())) {
            return false;
        }
        // The new value is parked in AppPreferences with a pending flag before the dialog, so its
        // buttons can act on it; returning false keeps the framework from storing it now.
        AppPreferences.getInstance().setChangePending(true);
        AppPreferences.getInstance().holdChange(preference.getKey(), (String) newValue);
        new AlertDialog.Builder(this)
                .setTitle(preference.getTitle())
                .setMessage(R.string.ONKSettingPlaybackStopMessage)
                .setPositiveButton(android.R.string.ok, new PlaybackStopClickListener(this))
                .setNegativeButton(R.string.ONKDialogCancelButtonTitle, new PlaybackDismissListener(this))
                .setOnCancelListener(new PlaybackCancelListener(this))
                .show();
        return false;
    }

    /**
     * A stored change reaches the player, and a list shows a value written after its confirmation.
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences preferences, final String key)
    {
        // Every key change, not only a playback one, reapplies all playback settings.
        AppPreferences.getInstance().applyPlaybackSettings(MusicPlayer.getSharedPlayer());
        final Preference preference = findPreference(key);
        // Brings the list's shown value in line with the stored one; a key with no stored string
        // gives null.
        if (preference instanceof ListPreference) {
            ((ListPreference) preference).setValue(preferences.getString(key, null));
        }
    }

    /**
     * "Synchronize now" confirmed: the library syncs from the stored folders behind a progress.
     */
    void onDialogConfirmed()
    {
        // The callback exists before the operation and receives it afterwards, because the library
        // call needs the callback to start; the progress is shown only once the callback holds the
        // operation.
        final SynchronizeContentsCallback callback = new SynchronizeContentsCallback(this, this);
        // An empty folder set becomes an empty array, which the library syncs from its default
        // folder, as HDLibraryTest checks; true asks for a full sync, which also drops contents
        // lying outside these folders.
        final AsyncOperation operation = HDLibrary.getSharedLibrary().synchronizeContentsAsync(
                AppPreferences.getInstance().getSyncFolders().toArray(new String[] {}), true, callback);
        callback.setOperation(operation);
        callback.showDialog();
    }

    /**
     * The answer to the DoP at 48 kHz question.
     */
    void setOptionEnabled(final boolean enabled)
    {
        ((CheckBoxPreference) findPreference(getString(R.string.key_setting_48khz_dop))).setChecked(enabled);
    }

    /**
     * Looks for a USB DAC in the background; with true, the user is asked for its permission.
     */
    void startDeviceSearch(final boolean requestPermission)
    {
        new SearchDevicesTask(this).execute(requestPermission);
    }

    /**
     * The USB route (the only user route) chosen: its device is handed to the player. Another
     * route chosen: an open USB device is taken back.
     */
    void onMediaRouteSelected(final MediaRouter.RouteInfo route)
    {
        final MusicPlayer player = MusicPlayer.getSharedPlayer();
        // A bit test: a route that carries the user bit counts as the USB route even if it has
        // other type bits too. Otherwise USB is released only when it is open, so choosing another
        // route with USB closed sends nothing.
        if ((route.getSupportedTypes() & MediaRouter.ROUTE_TYPE_USER) != 0) {
            player.UsbHostModeChangeRequest(true);
        } else if (player.getUsbState() == UsbHost.OpenUsbAudio) {
            player.UsbHostModeChangeRequest(false);
        }
    }
}
