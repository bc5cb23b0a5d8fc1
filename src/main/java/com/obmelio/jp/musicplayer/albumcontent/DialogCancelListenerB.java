package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

/**
 * Dialog button handler that does nothing, so the folder list stays as it was.
 */
class DialogCancelListenerB implements DialogInterface.OnClickListener
{
    final FolderListFragment owner;

    DialogCancelListenerB(FolderListFragment paramPlaylistFragment)
    {
      this.owner = paramPlaylistFragment;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    }
  }
