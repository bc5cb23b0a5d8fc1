/*
 * Watches every screen the application creates and, until the start-up screen has been created
 * once in this process, answers the creation of any other screen by asking the application to
 * launch start-up. startUpCreated is the only state. It lives as long as this tracker, so a fresh
 * process starts with it false. The other lifecycle callbacks exist only because the interface
 * requires them, and they do nothing.
 */
package com.obmelio.jp.musicplayer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Sends the user through the start-up screen when the system brings back another screen in a
 * process where start-up has not run, e.g. after the process was ended in the background.
 */
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks
{
    final MusicPlayerApplication application;
    /**
     * Nothing here sets this back to false, so once start-up has been created, later screens pass
     * through untouched.
     */
    private boolean startUpCreated = false;

    ActivityLifecycleTracker(final MusicPlayerApplication application)
    {
        this.application = application;
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState)
    {
        if (activity instanceof StartUpActivity) {
            startUpCreated = true;
        } else if (!startUpCreated) {
            // The screen being created is not finished here; the only action is the request to
            // launch start-up.
            application.launchStartUpActivity();
        }
    }

    @Override
    public void onActivityStarted(final Activity activity)
    {
    }

    @Override
    public void onActivityResumed(final Activity activity)
    {
    }

    @Override
    public void onActivityPaused(final Activity activity)
    {
    }

    @Override
    public void onActivityStopped(final Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(final Activity activity, final Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(final Activity activity)
    {
    }
}
