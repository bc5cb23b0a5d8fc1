/*
 * Calls commitChange on the shared AppPreferences when its dialog button is pressed, instead of
 * clearing the pending flag.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.DialogInterface;

import com.obmelio.jp.musicplayer.common.AppPreferences;

class PlaybackStopClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    PlaybackStopClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences.getInstance().commitChange();
    }
}
