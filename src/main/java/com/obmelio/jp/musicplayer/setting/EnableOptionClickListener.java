/*
 * Calls setOptionEnabled(true) on the settings activity when a dialog button is pressed, whichever
 * button it is.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.DialogInterface;

class EnableOptionClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    EnableOptionClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setOptionEnabled(true);
    }
}
