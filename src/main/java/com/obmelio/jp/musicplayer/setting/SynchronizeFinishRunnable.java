/*
 * Posted by the library completion callback, it calls onSyncFinished so the finishing work runs on
 * the handler's thread.
 */
package com.obmelio.jp.musicplayer.setting;

class SynchronizeFinishRunnable
implements Runnable
{
    final SynchronizeContentsCallback synchronizeCallback;

    SynchronizeFinishRunnable(SynchronizeContentsCallback synchronizeContentsCallback)
    {
        this.synchronizeCallback = synchronizeContentsCallback;
    }

    @Override
    public void run() {
        this.synchronizeCallback.onSyncFinished();
    }
}
