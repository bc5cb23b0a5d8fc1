package com.obmelio.jp.musicplayer;

import android.content.DialogInterface;

class ConfirmClickListener2 implements DialogInterface.OnClickListener
{
    final ConfirmDialogHost owner;

    ConfirmClickListener2(final ConfirmDialogHost owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // Saves, then closes, for any button; which is ignored.
        owner.host.save();
        owner.host.close();
    }
}
