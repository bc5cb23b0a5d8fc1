/*
 * Moves the engine's end-of-sync call onto the main thread by posting a runner that holds this
 * callback and, through it, the application.
 */
package com.obmelio.jp.musicplayer;

import android.os.Handler;
import android.os.Looper;

import com.obmelio.IHDLibraryExecuteCallback;

/**
 * End of the start-up sync. The engine calls it on its own thread; the outcome is dispatched on
 * the main thread.
 */
class SyncCallback implements IHDLibraryExecuteCallback
{
    final MusicPlayerApplication application;
    /**
     * Bound to the main looper, so posts land there whatever thread built this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    SyncCallback(final MusicPlayerApplication application)
    {
        this.application = application;
    }

    @Override
    public void callback(final boolean success, final int changes)
    {
        handler.post(new CallbackDispatchRunner(this));
    }
}
