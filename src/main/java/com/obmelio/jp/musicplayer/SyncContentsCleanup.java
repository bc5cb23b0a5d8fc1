/*
 * Finishes a sync run on the handler's thread and passes the outcome to the activity.
 */
package com.obmelio.jp.musicplayer;

class SyncContentsCleanup implements Runnable
{
    final SyncContentsCallback owner;

    SyncContentsCleanup(final SyncContentsCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Captured first, so handleSyncResult receives whether the dialog was showing before
        // startSyncContents ran.
        boolean showLink = owner.activity.progressDialog != null
                && owner.activity.progressDialog.isShowing();

        owner.activity.startSyncContents();
        owner.activity.handleSyncResult(showLink);
        // syncTask is cleared last, after the result has been handled.
        owner.activity.syncTask = null;
    }
}
