/*
 * Positive-button listener of ConfirmDialogHost: it keeps the host rather than the fragment and
 * reads host.host only when clicked.
 */
package com.obmelio.jp.musicplayer;

import android.content.DialogInterface;

class ConfirmDialogSaveListener implements DialogInterface.OnClickListener
{
    final ConfirmDialogHost owner;

    ConfirmDialogSaveListener(final ConfirmDialogHost owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // Saves, then closes, for any button; which is ignored.
        owner.host.save();
        // close runs after save, so the edit is stored while the edit mode is still on.
        owner.host.close();
    }
}
