/*
 * Negative-button listener of the dialog that handlePositionClick builds to confirm a song's
 * removal; pressing it only closes the dialog.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

/**
 * Dialog button handler that does nothing, so the playlist stays as it was.
 */
class PlaylistListDialogCancelListener implements DialogInterface.OnClickListener
{
    final PlaylistListFragment owner;

    PlaylistListDialogCancelListener(PlaylistListFragment fragment)
    {
      this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
  }
