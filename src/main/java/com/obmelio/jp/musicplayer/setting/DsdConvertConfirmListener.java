/*
 * Asks the SettingListPreference to commit the realtime DSD conversion for the list position
 * captured when this listener was made.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.DialogInterface;
import android.util.Log;

class DsdConvertConfirmListener implements DialogInterface.OnClickListener {
    final SettingListPreference preference;
    final int position;

    DsdConvertConfirmListener(SettingListPreference settingPreference, int position) {
        this.preference = settingPreference;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("SettingListPreference", "DopAlertDialog PositiveButton click");
        // The button id is ignored, so any button given this listener commits.
        this.preference.commitRealtimeDsdConvert(this.position);
    }
}
