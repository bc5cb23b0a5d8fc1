/*
 * Forwards any dialog button press to the settings activity's onDialogConfirmed, whichever button
 * was pressed.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.DialogInterface;

class ActivityActionClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    ActivityActionClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.onDialogConfirmed();
    }
}
