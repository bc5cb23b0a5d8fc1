/*
 * Wraps the default shared preferences in one shared instance, made by initialize and reached
 * through getInstance. Most getters read a key named by a string resource and fall back to a fixed
 * default; most setters write at once with apply. A second path batches changes:
 * setChangePending(true) opens an editor, holdChange puts strings into it, and commitChange writes
 * them all, while setChangePending(false) drops them unwritten. applyPlaybackSettings pushes every
 * stored playback option to a player in one pass.
 */
package com.obmelio.jp.musicplayer.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.R;

import java.util.Collections;
import java.util.Set;

/**
 * The application's stored settings, in the default shared preferences where the settings screen
 * keeps them. A change that needs confirming is held in its own editor until commitChange.
 */
public class AppPreferences {
	private static final String KEY_SAVED_VERSION_CODE = "saved_version_code";

	/**
	 * Null until initialize runs, so getInstance must not be used before then. A second initialize
	 * replaces the instance and loses any change it held open.
	 */
	private static AppPreferences instance = null;

	private final Context context;
	private final SharedPreferences preferences;
	private SharedPreferences.Editor pendingChange = null;

	private AppPreferences(Context context) {
		// Keeping the application context means the long-lived instance holds no activity.
		this.context = context.getApplicationContext();
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	public static void initialize(Context context) {
		instance = new AppPreferences(context);
	}

	public static AppPreferences getInstance() {
		return instance;
	}

	/**
	 * The version code saved after the last featured EQ copy; 0, below any real one, before the
	 * first.
	 */
	public int getSavedVersionCode() {
		return preferences.getInt(KEY_SAVED_VERSION_CODE, 0);
	}

	public void setSavedVersionCode(int versionCode) {
		preferences.edit().putInt(KEY_SAVED_VERSION_CODE, versionCode).apply();
	}

	/**
	 * The folders the library is synchronized from; empty when none is chosen.
	 */
	public Set<String> getSyncFolders() {
		Set<String> folders = preferences.getStringSet(context.getString(R.string.key_setting_sync_folders), null);
		// getStringSet gives null for an absent key. The empty set returned instead is
		// Collections.emptySet, which throws on any change, so callers that modify the result must
		// copy it first.
		return (folders == null) ? Collections.<String>emptySet() : folders;
	}

	public void setEqualizerMode(boolean enabled) {
		preferences.edit().putBoolean(context.getString(R.string.key_setting_equalizer_mode), enabled).apply();
	}

	/**
	 * true opens the editor that holds the change; false drops it unwritten.
	 */
	public void setChangePending(boolean pending) {
		// Calling with true while a change is open discards the values held so far and starts a
		// new editor.
		pendingChange = pending ? preferences.edit() : null;
	}

	public void commitChange() {
		if (pendingChange != null) {
			// apply writes in the background. Dropping the editor afterwards means a later
			// holdChange stores nothing until setChangePending(true) opens a new change.
			pendingChange.apply();
			pendingChange = null;
		}
	}

	/**
	 * The EQ switch as last stored; off before it is first set.
	 */
	public boolean getEqualizerMode() {
		return preferences.getBoolean(context.getString(R.string.key_setting_equalizer_mode), false);
	}

	/**
	 * Puts the value under the key into the change that setChangePending(true) opened.
	 */
	public void holdChange(String key, String value) {
		// With no open change the value is dropped silently.
		if (pendingChange != null) {
			pendingChange.putString(key, value);
		}
	}

	/**
	 * The headphone type of the model last chosen; 0 before the first choice.
	 */
	public int getHeadphoneType() {
		return preferences.getInt(context.getString(R.string.key_setting_headphone_type), 0);
	}

	public void setHeadphoneType(int type) {
		preferences.edit().putInt(context.getString(R.string.key_setting_headphone_type), type).apply();
	}

	/**
	 * Hands the stored playback options to the player: when the playback service starts, and after
	 * each change on the settings screen. The lists keep their values as strings.
	 */
	public void applyPlaybackSettings(MusicPlayer player) {
		player.setUpsamplingMode(getListValue(R.string.key_setting_upsampling));
		player.setDSDOutputMode(getListValue(R.string.key_setting_dsd_output));
		player.setDSMMode(getListValue(R.string.key_setting_realtime_dsd_conversion));
		player.setEqualizerQuality(getListValue(R.string.key_setting_eq_quality));
		// These two options are stored as list strings, so any value other than "0" turns them on;
		// for example "1" gives true.
		player.dontPauseDeviceWhileDoP(getListValue(R.string.key_setting_dop_pause) != 0);
		// The 48 kHz and screen-on options are switches stored as booleans, off by default.
		player.supportFor48kHzDoP(preferences.getBoolean(context.getString(R.string.key_setting_48khz_dop), false));
		player.setChangeUsbVolumeInBgEnabled(getListValue(R.string.key_setting_usb_volume_in_background) != 0);
		player.setScreenOnWhilePlaying(preferences.getBoolean(context.getString(R.string.key_setting_screen_on_while_playing), false));
		player.setCrossfadeTime(getListValue(R.string.key_setting_crossfade));
		player.setHeadphoneType(getHeadphoneType());
	}

	private int getListValue(int keyId) {
		// A missing list value reads as "0" and parses to 0. A stored string that is not a decimal
		// integer makes parseInt throw NumberFormatException.
		return Integer.parseInt(preferences.getString(context.getString(keyId), "0"));
	}
}
