package com.obmelio.jp.musicplayer.setting;

import android.content.DialogInterface;

import com.obmelio.AsyncOperation;

class SynchronizeDialogClickListener implements DialogInterface.OnClickListener {
    final SynchronizeContentsCallback synchronizeCallback;

    SynchronizeDialogClickListener(SynchronizeContentsCallback synchronizeCallback) {
        this.synchronizeCallback = synchronizeCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        // -3 (neutral) only hides the dialog and lets the sync continue. -2 (negative) cancels the
        // operation, and only while its state is Doing.
        switch (n) {
            case -3: {
                this.synchronizeCallback.hideDialog();
                break;
            }
            case -2: {
                if (this.synchronizeCallback.operation.getState() != AsyncOperation.Doing) break;
                this.synchronizeCallback.operation.cancel();
                break;
            }
        }
    }
}
