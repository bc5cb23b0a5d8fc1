/*
 * Clears the pending-change flag on the shared AppPreferences when a dialog button is pressed, as
 * PlaybackCancelListener does on cancel.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.DialogInterface;

import com.obmelio.jp.musicplayer.common.AppPreferences;

class PlaybackDismissListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    PlaybackDismissListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences.getInstance().setChangePending(false);
    }
}
