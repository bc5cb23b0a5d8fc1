/*
 * Builds one alert dialog around the caller's content view. Its positive button runs
 * ConfirmDialogSaveListener, which reaches back through this host to save and close the editable
 * list; its negative button runs the caller's listener. The dialog is built once in the
 * constructor, and show can be called on it later.
 */
package com.obmelio.jp.musicplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.obmelio.jp.musicplayer.albumcontent.EditableListFragment;

/**
 * The dialog that confirms an edit of the playlists: its button saves the edit, then ends the edit
 * mode; cancel leaves both as they are.
 */
public class ConfirmDialogHost {
    /**
     * Package-visible so that ConfirmDialogSaveListener can reach the fragment through this host.
     */
    final EditableListFragment host;
    private final AlertDialog dialog;

    public ConfirmDialogHost(Context context, EditableListFragment host, View content, DialogInterface.OnClickListener cancelListener) {
        this.host = host;
        dialog = new AlertDialog.Builder(context).setView(content)
                .setPositiveButton(R.string.ONKMenuDeleteTitle, new ConfirmDialogSaveListener(this))
                .setNegativeButton(R.string.ONKDialogCancelButtonTitle, cancelListener).create();
    }

    public void show() {
        dialog.show();
    }
}
