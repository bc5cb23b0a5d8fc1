/*
 * Runs the application's FeaturedEQ copy on a background thread, but only when the application
 * reports that a copy is needed. Afterwards, on the UI thread, it broadcasts that FeaturedEQ is
 * initialized. Because doInBackground always returns true, that broadcast follows every run that
 * is not cancelled, whether or not a copy took place.
 */
package com.obmelio.jp.musicplayer;

import android.os.AsyncTask;
import android.util.Log;

/**
 * FeaturedEq をコピーするタスク.
 */
class FeaturedEqCopyTask extends
        AsyncTask<Void, Void, Boolean>
{

    @Override
    protected Boolean doInBackground(final Void... params)
    {
        Log.d("MusicPlayerApplication", "FeaturedEQ copy start");

        if (application.isFeaturedEqCopyNeeded()) {
            application.finishFeaturedEqCopy();
        }

        return true;
    }

    @Override
    protected void onPostExecute(final Boolean result)
    {
        Log.d("MusicPlayerApplication", "FeaturedEQ copy finish");
        application.broadcastFeaturedEqInitialized();
    }

    final MusicPlayerApplication application;

    FeaturedEqCopyTask(final MusicPlayerApplication application)
    {
        this.application = application;
    }
}
