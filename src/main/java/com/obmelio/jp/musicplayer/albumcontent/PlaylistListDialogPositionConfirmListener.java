package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

class PlaylistListDialogPositionConfirmListener implements DialogInterface.OnClickListener
{
    final PlaylistListFragment owner;
    final int position;

    PlaylistListDialogPositionConfirmListener(PlaylistListFragment paramPlaylistFragment, int paramInt)
    {
      this.owner = paramPlaylistFragment;
      this.position = paramInt;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
      // Deletes the position captured when the dialog was built. If the list changes in between,
      // that position may point at a different row.
      this.owner.deletePosition(this.position);
    }
  }
