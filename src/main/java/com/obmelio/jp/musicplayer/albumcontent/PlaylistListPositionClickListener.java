package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Click handler that keeps a fixed position and forwards every tap to
 * PlaylistListFragment.handlePositionClick.
 */
class PlaylistListPositionClickListener implements View.OnClickListener
{
    final PlaylistListFragment owner;
    final int position;

    PlaylistListPositionClickListener(PlaylistListFragment paramPlaylistListFragment, int paramInt)
    {
      this.owner = paramPlaylistListFragment;
      this.position = paramInt;
    }

    @Override
    public void onClick(View paramView)
    {
      PlaylistListFragment.handlePositionClick(owner, this.position);
    }
  }
