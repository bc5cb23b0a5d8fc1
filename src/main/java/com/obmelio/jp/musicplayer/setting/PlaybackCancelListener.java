/*
 * Clears the pending-change flag on the shared AppPreferences instance when the dialog is
 * cancelled.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.DialogInterface;

import com.obmelio.jp.musicplayer.common.AppPreferences;

class PlaybackCancelListener implements DialogInterface.OnCancelListener {
    final SettingActivity activity;

    PlaybackCancelListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        AppPreferences.getInstance().setChangePending(false);
    }
}
