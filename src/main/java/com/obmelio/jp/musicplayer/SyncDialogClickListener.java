/*
 * Acts on the start-up progress dialog's buttons by reading the operation the activity names at
 * tap time, so whichever sync was started, the application's or the screen's, is the one
 * cancelled.
 */
package com.obmelio.jp.musicplayer;

import android.content.DialogInterface;

import com.obmelio.AsyncOperation;

/**
 * Buttons of the start-up progress. Either button closes the dialog, and start-up goes on to the
 * library; Cancel also cancels the sync while it runs, "in background" leaves it running.
 */
class SyncDialogClickListener implements DialogInterface.OnClickListener
{
    final StartUpActivity activity;

    SyncDialogClickListener(final StartUpActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        final AsyncOperation op = activity.syncOperation;
        // Only the negative button cancels, and only while the operation is still Doing; a
        // finished or absent one is left alone.
        if (which == DialogInterface.BUTTON_NEGATIVE && op != null
                && op.getState() == AsyncOperation.Doing) {
            op.cancel();
        }
    }
}
