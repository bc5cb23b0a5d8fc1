/*
 * Binds a fixed position to a dialog click. The which argument is ignored, and the stored position
 * goes to the list action dialog's action handler.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

class ListDialogPositionClickListener implements DialogInterface.OnClickListener
{
    final ListActionDialog owner;
    final int position;

    ListDialogPositionClickListener( final ListActionDialog owner, final int position )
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
