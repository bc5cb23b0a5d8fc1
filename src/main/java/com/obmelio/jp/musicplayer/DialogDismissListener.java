/*
 * On dialog dismissal, clears the activity's progressDialog field at once and posts a
 * DialogDismissTask, so the activity's onProgressDismissed runs later through the handler.
 */
package com.obmelio.jp.musicplayer;

import android.content.DialogInterface;
import android.os.Handler;

class DialogDismissListener implements DialogInterface.OnDismissListener
{
    final StartUpActivity activity;
    private Handler handler;

    DialogDismissListener(final StartUpActivity activity)
    {
        this.activity = activity;
        // The Handler is built here, so posted tasks run on the thread that created this listener.
        handler = new Handler();
    }

    @Override
    public void onDismiss(final DialogInterface dialog)
    {
        handler.post(new DialogDismissTask(this));
        activity.progressDialog = null;
    }
}
