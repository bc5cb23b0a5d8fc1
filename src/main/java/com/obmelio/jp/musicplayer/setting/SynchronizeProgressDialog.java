/*
 * Sets up a progress dialog for library synchronization with its title, message and spinner style
 * (0 is STYLE_SPINNER). The dialog is non-cancelable, so the back key does not close it.
 */
package com.obmelio.jp.musicplayer.setting;

import android.app.ProgressDialog;
import android.content.Context;

import com.obmelio.jp.musicplayer.R;

class SynchronizeProgressDialog extends ProgressDialog
{
    final SettingActivity activity;

    public SynchronizeProgressDialog(SettingActivity settingActivity, Context context)
    {
        super(context);
        this.activity = settingActivity;
        this.setTitle(R.string.ONKSynchronizeContentsTitle);
        this.setMessage(context.getString(R.string.ONKSynchronizeContentsMessage));
        this.setProgressStyle(0);
        this.setCancelable(false);
    }
}
