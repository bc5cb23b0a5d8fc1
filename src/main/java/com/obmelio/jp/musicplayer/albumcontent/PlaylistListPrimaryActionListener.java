package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Forwards a click to the playlist fragment's primary action.
 */
class PlaylistListPrimaryActionListener implements View.OnClickListener
{
    final PlaylistListFragment owner;

    PlaylistListPrimaryActionListener(PlaylistListFragment paramPlaylistFragment)
    {
      this.owner = paramPlaylistFragment;
    }

    @Override
    public void onClick(View paramView)
    {
      this.owner.onPrimaryAction();
    }
  }
