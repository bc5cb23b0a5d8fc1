/*
 * Turns progress counts reported from any thread into one step on the main thread, carried out by
 * a runner that holds this host.
 */
package com.obmelio.jp.musicplayer;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the action that waits for a piece of work. When the work reports nothing left, from any
 * thread, the completion listener runs on the main thread.
 */
class PendingActionHost
{
    CompletionListener completionListener = null;
    private final Handler handler = new Handler(Looper.getMainLooper());

    void updateProgress(final int remaining)
    {
        // Only a count of zero does anything, and each zero report posts one more runner to the
        // main looper.
        if (remaining == 0) {
            handler.post(new PendingActionRunner(this));
        }
    }
}
