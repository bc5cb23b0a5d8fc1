/*
 * Dialog button handler for an EditableListFragment whose click takes no action, so choosing it
 * changes no list state.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener
{
    final EditableListFragment owner;

    DialogCancelListener(EditableListFragment host)
    {
      this.owner = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
  }
