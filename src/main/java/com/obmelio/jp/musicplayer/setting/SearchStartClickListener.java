/*
 * Starts a device search through the settings activity, with the flag set to true, whenever its
 * dialog button is pressed.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.DialogInterface;

class SearchStartClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SearchStartClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.startDeviceSearch(true);
    }
}
