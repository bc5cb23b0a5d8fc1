/*
 * Delivers the application's pending sync operation to its state listener, or sends the finish
 * notification itself when no listener is registered. The pending operation is cleared on every
 * run.
 */
package com.obmelio.jp.musicplayer;

import android.util.Log;

import com.obmelio.AsyncOperation;

/**
 * コールバック実行リレー.
 *
 */
class CallbackDispatchRunner implements Runnable
{
    final SyncCallback owner;

    CallbackDispatchRunner(final SyncCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Log.d("MusicPlayerApplication", "callback run()");

        if (owner.application.stateListener != null) {
            final AsyncOperation op = owner.application.syncOperation;

            if (op != null) {
                Log.d("MusicPlayerApplication", "callback onCallbackSyncronizedContents()");
                owner.application.stateListener.onCallbackSyncronizedContents(owner.application,
                        op);
            }
        }

        // With no listener, only a finished operation produces a notification; an unfinished one
        // is dropped silently.
        if (owner.application.syncOperation != null
                && owner.application.syncOperation.getState() == AsyncOperation.Finished
                && owner.application.stateListener == null) {
            owner.application.sendSyncFinishNotification();
        }

        // Cleared whatever happened above, so the same operation is never delivered twice.
        owner.application.syncOperation = null;
    }
}
