/*
 * A list preference that stops a non-first choice in the real-time DSD conversion list at a
 * confirmation dialog, and applies that choice only from the dialog's OK through
 * commitRealtimeDsdConvert.
 */
package com.obmelio.jp.musicplayer.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.preference.ListPreference;

import com.obmelio.jp.musicplayer.R;

/**
 * A list of the settings screen. Real-time DSD conversion turned on is kept only after the DoP
 * alert's OK.
 */
public class SettingListPreference extends ListPreference
{
    public SettingListPreference(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected boolean callChangeListener(final Object newValue)
    {
        final int position = findIndexOfValue((String) newValue);
        // Index 0 and an unknown value (-1) go straight on, as does every other list; returning
        // false leaves the old value in place.
        if (position > 0 && getKey().equals(getContext().getString(R.string.key_setting_realtime_dsd_conversion))) {
            new AlertDialog.Builder(getContext())
                    .setTitle(getTitle())
                    .setMessage(R.string.ONKSettingDopAlertMessage)
                    .setPositiveButton(android.R.string.ok, new DsdConvertConfirmListener(this, position))
                    .setNegativeButton(R.string.ONKDialogCancelButtonTitle, null)
                    .show();
            return false;
        }
        return super.callChangeListener(newValue);
    }

    void commitRealtimeDsdConvert(final int position)
    {
        // setValueIndex stores the value without calling callChangeListener, so the dialog does
        // not appear again.
        setValueIndex(position);
    }
}
