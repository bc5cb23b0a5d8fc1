/*
 * Drives start-up from the states the application reports to its listener. An error stops at a
 * dialog, a ready library whose database was updated waits on a sync behind a progress dialog, and
 * anything else goes straight on. The sync is the application's own, or, when that one has already
 * ended, one started here with the saved sync folders. The library opens only through
 * finishStartUp, reached from the progress dismissal or directly, and the listener is cleared on
 * leaving so later states no longer reach this screen.
 */
package com.obmelio.jp.musicplayer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.obmelio.AsyncOperation;
import com.obmelio.HDLibrary;
import com.obmelio.jp.musicplayer.common.AppPreferences;

/**
 * The launcher. It reports an engine or database that failed to start, shows the progress of the
 * library sync the application runs at start, and then opens the library screen.
 */
public class StartUpActivity extends FragmentActivity
{
    StartUpProgressDialog progressDialog = null;
    /**
     * Written by the state listener; onCreate reads these right after registering it.
     */
    int hdLibraryStatus = MusicPlayerApplication.HDLIBRARY_INITIALIZE_ERROR_NONE;
    boolean obmelioLibraryReady = false;
    /**
     * The sync the progress dialog stands for; its Cancel button cancels it.
     */
    AsyncOperation syncOperation = null;
    /**
     * A sync this screen started itself, until it has ended.
     */
    AsyncOperation syncTask = null;
    /**
     * Opens the library once this screen's own sync reports its end.
     */
    PendingActionHost syncProgressHandler;
    private Handler handler;
    private StartUpInitListener initListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_startup);
        handler = new Handler();
        syncProgressHandler = new PendingActionHost();
        syncProgressHandler.completionListener = new StartUpCompletionListener(this);

        final MusicPlayerApplication app = (MusicPlayerApplication) getApplication();
        // The listener is called back at once with the states; an error shows its dialog there.
        initListener = new StartUpInitListener(this);
        app.setStateListener(initListener);
        // Start-up goes no further unless the engine is ready and the database had no error.
        if (!obmelioLibraryReady || hdLibraryStatus == MusicPlayerApplication.HDLIBRARY_INITIALIZE_ERROR) {
            return;
        }
        if (hdLibraryStatus == MusicPlayerApplication.HDLIBRARY_DATABASE_UPDATED) {
            syncOperation = app.getSyncOperation();
            // The application's sync has already ended with no screen listening: sync again here.
            if (syncOperation == null) {
                syncTask = HDLibrary.getSharedLibrary().synchronizeContentsAsync(
                        AppPreferences.getInstance().getSyncFolders().toArray(new String[] {}),
                        true, new SyncContentsCallback(this));
                // A sync started here also becomes the one that Cancel acts on.
                syncOperation = syncTask;
            }
            progressDialog = new StartUpProgressDialog(this, this,
                    R.string.ONKSynchronizeContentsTitle, R.string.ONKSynchronizeContentsMessage);
            // Dismissing the progress, whether by a button or by startSyncContents, is what leads
            // on to the library.
            progressDialog.setOnDismissListener(new DialogDismissListener(this));
            progressDialog.show();
        } else {
            // No database update, so there is no sync to wait for.
            finishStartUp();
        }
    }

    @Override
    protected void onDestroy()
    {
        stopListening();
        // Closed with the window, not by the user: start-up does not go on from here.
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(null);
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    DialogInterface.OnClickListener createProgressClickListener()
    {
        return new SyncDialogClickListener(this);
    }

    /**
     * Goes on after the sync has ended: closes the progress, whose dismissal opens the library.
     */
    void startSyncContents()
    {
        if (progressDialog != null) {
            // The cancel is posted to this screen's main-thread handler, so it runs after the
            // current callback has returned.
            handler.post(new DialogCancelTask(this));
        } else {
            finishStartUp();
        }
    }

    /**
     * The end of this screen's own sync. Finished while its progress was no longer shown, it is
     * reported by the notification.
     */
    void handleSyncResult(final boolean progressShown)
    {
        // Only a sync started here that reached Finished sends the notification; a cancelled one,
        // or the application's own sync, sends none.
        if (!progressShown && syncTask != null && syncTask.getState() == AsyncOperation.Finished) {
            ((MusicPlayerApplication) getApplication()).sendSyncFinishNotification();
        }
    }

    void onProgressDismissed()
    {
        finishStartUp();
    }

    /**
     * Leaves for the library screen, once.
     */
    void finishStartUp()
    {
        // isFinishing stops a second call, such as the progress dismissal after a direct call,
        // from starting the library twice.
        if (isFinishing()) {
            return;
        }
        stopListening();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Clears the listener unless a newer start-up screen has set its own.
     */
    private void stopListening()
    {
        final MusicPlayerApplication app = (MusicPlayerApplication) getApplication();
        if (app.stateListener == initListener) {
            app.setStateListener(null);
        }
    }

    void showObmelioLibraryError()
    {
        // Both errors show under the same fragment tag, "error".
        FinishDialogFragment.newInstance(R.string.ONKStartUpObmelioLibraryError)
                .show(getSupportFragmentManager(), "error");
    }

    void showHdLibraryError()
    {
        FinishDialogFragment.newInstance(R.string.ONKStartUpDatabaseError)
                .show(getSupportFragmentManager(), "error");
    }
}
