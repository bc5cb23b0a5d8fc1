/*
 * Runs the shared player's device search on an AsyncTask background thread and returns its boolean
 * result.
 */
package com.obmelio.jp.musicplayer.setting;

import android.os.AsyncTask;

import com.obmelio.MusicPlayer;

final class SearchDevicesTask extends AsyncTask<Boolean, Void, Boolean> {
    final SettingActivity activity;

    SearchDevicesTask(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    protected Boolean doInBackground(Boolean ... args) {
        boolean requestPermission = true;
        // With no argument the request-permission flag defaults to true, and only the first
        // argument is read.
        if (args.length > 0) {
            requestPermission = args[0];
        }
        return MusicPlayer.getSharedPlayer().searchDevices(requestPermission);
    }
}
