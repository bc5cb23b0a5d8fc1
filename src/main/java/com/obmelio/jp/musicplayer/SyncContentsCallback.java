/*
 * Handles the end of a contents sync. It logs the status, resets the activity's sync progress to 0
 * on the calling thread, and then posts SyncContentsCleanup to a handler made when this callback
 * was built.
 */
package com.obmelio.jp.musicplayer;

import android.os.Handler;
import android.util.Log;

import com.obmelio.IHDLibraryExecuteCallback;

/**
 * 同期のコールバック.
 *
 */
class SyncContentsCallback implements IHDLibraryExecuteCallback
{
    private final Handler handler;
    final StartUpActivity activity;

    SyncContentsCallback(final StartUpActivity activity)
    {
        this.activity = activity;
        // The Handler binds to the constructing thread's looper, so the cleanup runs there even if
        // callback arrives on another thread.
        handler = new Handler();
    }

    @Override
    public void callback(final boolean status, final int reason)
    {
        Log.d("StartUpActivity", "synchronizeContentsAsync status: " + status);
        activity.syncProgressHandler.updateProgress(0);
        handler.post(new SyncContentsCleanup(this));
    }
}
