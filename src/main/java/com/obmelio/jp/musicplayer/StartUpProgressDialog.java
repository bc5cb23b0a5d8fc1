/*
 * Builds the spinner progress dialog shown during start-up. It cannot be cancelled and has a
 * Cancel button and a sync-in-background button, which share one listener taken from the activity.
 */
package com.obmelio.jp.musicplayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

class StartUpProgressDialog extends ProgressDialog
{
    final StartUpActivity activity;

    public StartUpProgressDialog(final StartUpActivity activity, final Context context,
            final int titleResId, final int messageResId)
    {
        super(context);
        this.activity = activity;

        // A title id of 0 means no title; the message id is always used, so it must name a real
        // string resource.
        if (titleResId != 0) {
            this.setTitle(titleResId);
        }

        this.setMessage(context.getString(messageResId));
        this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // With cancelable off, the back key cannot close the dialog; it closes through its buttons
        // or through code.
        this.setCancelable(false);
        final String cancelString = activity.getString(R.string.ONKDialogCancelButtonTitle);
        final String syncInBgString = activity.getString(R.string.ONKDialogSyncBgButtonTitle);
        // One listener serves both buttons, so it receives BUTTON_NEGATIVE or BUTTON_NEUTRAL as
        // which to tell them apart.
        final DialogInterface.OnClickListener listener = activity.createProgressClickListener();
        this.setButton(DialogInterface.BUTTON_NEGATIVE, cancelString, listener);
        this.setButton(DialogInterface.BUTTON_NEUTRAL, syncInBgString, listener);
    }
}
