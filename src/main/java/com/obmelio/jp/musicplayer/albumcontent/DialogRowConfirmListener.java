/*
 * Confirm-button handler that toggles the selection of one captured row on the adapter's
 * EditableListFragment, whichever button index arrives.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

class DialogRowConfirmListener implements DialogInterface.OnClickListener
{
  final EditableListAdapter owner;
  final int position;

  DialogRowConfirmListener(EditableListAdapter host, int position)
  {
    this.owner = host;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.fragment.toggleItemSelection(this.position);
  }
}
