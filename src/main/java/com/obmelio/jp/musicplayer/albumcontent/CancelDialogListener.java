/*
 * Dialog button handler whose click does nothing, leaving any closing of the dialog to the dialog
 * itself.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener 
{
  final EditableListFragment owner;

  CancelDialogListener(EditableListFragment listFragment)
  {
    this.owner = listFragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
