/*
 * Binds a fixed position to a dialog click. Whatever the dialog reports in which, the click hands
 * the stored position to the format action dialog's action handler.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

class FormatDialogPositionClickListener implements DialogInterface.OnClickListener
{
    final FormatActionDialog owner;
    final int position;

    FormatDialogPositionClickListener( final FormatActionDialog owner, final int position )
    {
        this.owner    = owner;
        this.position = position;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        owner.actionHandler.handleAction( position );
    }
}
