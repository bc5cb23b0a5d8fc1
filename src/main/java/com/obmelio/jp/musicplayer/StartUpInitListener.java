/*
 * Start-up side of the library callbacks. Each result from MusicPlayerApplication is written into
 * a field of StartUpActivity and, on failure, the matching error is shown. A delivered sync
 * operation is stored and then sync is started. Each field is written before any activity method
 * is called, so the new value is already in place when that method runs.
 */
package com.obmelio.jp.musicplayer;

import android.support.annotation.NonNull;
import android.util.Log;

import com.obmelio.AsyncOperation;

class StartUpInitListener implements InitStatusListener
{
    final StartUpActivity activity;

    StartUpInitListener(final StartUpActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onInitializedHDLibraryStatus(final MusicPlayerApplication sender,
            final int status)
    {
        Log.d("StartUpActivity", "onInitializedHDLibraryStatus(" + status + ")");

        // Recorded for every status, including success, before any error is shown.
        activity.hdLibraryStatus = status;

        // Only an initialize error shows the error; any other status is just recorded.
        if (status == MusicPlayerApplication.HDLIBRARY_INITIALIZE_ERROR) {
            activity.showHdLibraryError();
        }
    }

    @Override
    public void onCallbackSyncronizedContents(final MusicPlayerApplication sender, @NonNull final AsyncOperation syncOperation)
    {
        Log.d("StartUpActivity", "onCallbackSyncronizedContents()");
        // Stored first, so it is already in place when startSyncContents runs.
        activity.syncOperation = syncOperation;
        activity.startSyncContents();
    }

    @Override
    public void onInitializedObmelioLibraryStatus(final MusicPlayerApplication sender,
            final boolean bStatus)
    {
        Log.d("StartUpActivity", "onInitializedObmelioLibraryStatus(" + bStatus + ")");
        activity.obmelioLibraryReady = bStatus;

        // false shows the library error; true only records readiness.
        if (!bStatus) {
            activity.showObmelioLibraryError();
        }
    }
}
