package com.obmelio.jp.musicplayer.setting;

import android.content.DialogInterface;

import com.obmelio.AsyncOperation;

class SynchronizeDialogClickListener implements DialogInterface.OnClickListener {
    final SynchronizeContentsCallback synchronizeCallback;

    SynchronizeDialogClickListener(SynchronizeContentsCallback synchronizeCallback) {
        this.synchronizeCallback = synchronizeCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Neutral only hides the dialog and lets the sync continue. Negative cancels the operation,
        // and only while its state is Doing.
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL: {
                this.synchronizeCallback.hideDialog();
                break;
            }
            case DialogInterface.BUTTON_NEGATIVE: {
                if (this.synchronizeCallback.operation.getState() != AsyncOperation.Doing) break;
                this.synchronizeCallback.operation.cancel();
                break;
            }
        }
    }
}
