package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Click handler for a captured row position; each tap calls PlaylistListFragment.handlePositionClick
 * with that position.
 */
class FolderPositionClickListenerB implements View.OnClickListener
{
    final PlaylistListFragment owner;
    final int position;

    FolderPositionClickListenerB(PlaylistListFragment paramPlaylistFragment, int paramInt)
    {
      this.owner = paramPlaylistFragment;
      this.position = paramInt;
    }

    @Override
    public void onClick(View paramView)
    {
      PlaylistListFragment.handlePositionClick(owner, this.position);
    }
  }
