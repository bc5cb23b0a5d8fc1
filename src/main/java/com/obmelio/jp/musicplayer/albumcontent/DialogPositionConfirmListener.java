/*
 * Confirm-button handler that, on click, asks the owning EditableListFragment to delete the row
 * position captured when the dialog was built.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

class DialogPositionConfirmListener implements DialogInterface.OnClickListener
{
    final EditableListFragment owner;
    final int position;

    DialogPositionConfirmListener(EditableListFragment host, int position)
    {
      this.owner = host;
      this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      this.owner.deletePosition(this.position);
    }
  }
