/*
 * Cancels and then dismisses the start-up activity's progress dialog, and does nothing when that
 * field is already null.
 */
package com.obmelio.jp.musicplayer;

class DialogCancelTask implements Runnable
{
    final StartUpActivity activity;

    DialogCancelTask(final StartUpActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
            activity.progressDialog.dismiss();
        }
    }
}
