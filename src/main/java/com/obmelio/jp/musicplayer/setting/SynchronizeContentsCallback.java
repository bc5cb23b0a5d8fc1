/*
 * Tracks one library synchronization by owning a non-cancelable progress dialog with Cancel and
 * background-sync buttons. The library's completion callback does no work itself. It posts
 * onSyncFinished to the handler made at construction, so finishing runs on the thread that created
 * this object. That step reloads album art, notifies list fragments and broadcasts a local sync
 * intent, then notifies the user when the sync finished while the dialog was hidden. setOperation
 * must be called before Cancel is pressed, because the button listener reads the operation.
 * Finishing discards the dialog and the operation.
 */
package com.obmelio.jp.musicplayer.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obmelio.AlbumartFinder;
import com.obmelio.AsyncOperation;
import com.obmelio.IHDLibraryExecuteCallback;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;

class SynchronizeContentsCallback
implements IHDLibraryExecuteCallback
{
    final SettingActivity activity;
    private final String logTag;
    private Context appContext;
    private SynchronizeProgressDialog progressDialog;
    private Handler handler;
    AsyncOperation operation;
    final DialogInterface.OnClickListener buttonListener;

    public SynchronizeContentsCallback(final SettingActivity settingActivity, @NonNull Context context)
    {
        this.activity = settingActivity;
        this.logTag = "SynchronizeContentsAsyncCallback";
        this.appContext = null;
        this.progressDialog = null;
        this.handler = new Handler();
        this.operation = null;
        this.buttonListener = new SynchronizeDialogClickListener(this);
        // The application context is kept separately because onSyncFinished releases the dialog
        // before or while the notification is built.
        this.appContext = context.getApplicationContext();
        this.progressDialog = new SynchronizeProgressDialog(settingActivity, context);
        String cancelTitle = context.getString(R.string.ONKDialogCancelButtonTitle);
        String syncInBackgroundTitle = context.getString(R.string.ONKDialogSyncBgButtonTitle);
        // Both buttons share one listener, which switches on the button id.
        this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelTitle, this.buttonListener);
        this.progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, syncInBackgroundTitle, this.buttonListener);
    }

    final void onSyncFinished()
    {
        // A second completion finds the dialog already cleared and is ignored.
        if (this.progressDialog == null) {
            Log.d(this.logTag, "mDialog is null.");
            return;
        } else {
            Context context = this.progressDialog.getContext();
            if (context != null) {
                AlbumartFinder.load(context);
                BaseListFragment.onLibrarySynchronized();
                Intent intent = new Intent("library.syncronize");
                intent.putExtra("TYPE", 1);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            // Notifies only when the operation reports Finished and the dialog is not showing, as
            // after the background-sync button hides it.
            if (this.operation != null && this.operation.getState() == AsyncOperation.Finished) {
                if (!this.progressDialog.isShowing()) {
                    this.sendSyncFinishedNotification();
                }
            }
            // The dialog is hidden before the fields are cleared, since hideDialog does nothing
            // once progressDialog is null.
            this.hideDialog();
            this.progressDialog = null;
            this.operation = null;
            return;
        }
    }

    private void sendSyncFinishedNotification() {
        Log.d(this.logTag, "sendSynchronizeFinishNotification()");
        if (this.appContext != null) {
            // "notification" is the value of Context.NOTIFICATION_SERVICE.
            NotificationManager notificationManager = (NotificationManager)this.appContext.getSystemService("notification");
            Notification.Builder builder = new Notification.Builder(this.appContext);
            builder.setSmallIcon(R.drawable.ic_stat_notify);
            builder.setTicker(this.appContext.getString(R.string.ONKNotificationCompleteSyncronizeInBackGround));
            // Tickers are not shown since Android 5: the text stays in the notification itself.
            builder.setContentText(this.appContext.getString(R.string.ONKNotificationCompleteSyncronizeInBackGround));
            Notification notification = builder.build();
            // Priority 1 is Notification.PRIORITY_HIGH.
            notification.priority = 1;
            // A fixed id means a later sync replaces this notification rather than adding another.
            notificationManager.notify(R.id.notification_id_setting_syncronized_in_background, notification);
        }
    }

    public void showDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
    }

    public void setOperation(AsyncOperation asyncOperation) {
        this.operation = asyncOperation;
    }

    public void hideDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            // cancel already dismisses the dialog after firing its cancel listener, so the dismiss
            // call that follows repeats that step.
            this.progressDialog.cancel();
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void callback(boolean bl, int n) {
        // The success flag and change count are only logged; completion handling is the same
        // either way.
        Log.d(this.logTag, "isSuccess = " + bl + ", changes = " + n + ")");
        this.handler.post(new SynchronizeFinishRunnable(this));
    }
}
