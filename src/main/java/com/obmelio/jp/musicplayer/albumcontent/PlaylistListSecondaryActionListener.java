package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Forwards a click to the playlist fragment's secondary action.
 */
class PlaylistListSecondaryActionListener implements View.OnClickListener
{
    final PlaylistListFragment owner;

    PlaylistListSecondaryActionListener(PlaylistListFragment paramPlaylistFragment)
    {
      this.owner = paramPlaylistFragment;
    }

    @Override
    public void onClick(View paramView)
    {
      this.owner.onSecondaryAction();
    }
  }
