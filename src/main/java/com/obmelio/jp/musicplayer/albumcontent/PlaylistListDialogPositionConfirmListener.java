/*
 * Positive-button listener of the delete dialog built by handlePositionClick. It holds the
 * fragment and the song's adapter position, and when pressed it passes that position to
 * deletePosition.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;

class PlaylistListDialogPositionConfirmListener implements DialogInterface.OnClickListener
{
    final PlaylistListFragment owner;
    final int position;

    PlaylistListDialogPositionConfirmListener(PlaylistListFragment fragment, int position)
    {
      this.owner = fragment;
      this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      // Deletes the position captured when the dialog was built. If the list changes in between,
      // that position may point at a different row.
      this.owner.deletePosition(this.position);
    }
  }
