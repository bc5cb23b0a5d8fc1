package com.obmelio.jp.musicplayer.setting;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Keeps the list position chosen before the confirmation alert and commits it only when the button
 * is clicked.
 */
class DsdConvertConfirmListener implements DialogInterface.OnClickListener {
    final SettingListPreference preference;
    final int position;

    DsdConvertConfirmListener(SettingListPreference settingPreference, int n) {
        this.preference = settingPreference;
        this.position = n;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        Log.d("SettingListPreference", "DopAlertDialog PositiveButton click");
        this.preference.commitRealtimeDsdConvert(this.position);
    }
}
