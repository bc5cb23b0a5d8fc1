/*
 * Handles a dialog button press by doing nothing, leaving any closing to the dialog's default
 * behaviour.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    NoOpDialogClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
