package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Click handler that holds one row position and passes it to
 * PlaylistListFragment.handlePositionClick on every tap.
 */
class FolderPositionClickListenerA implements View.OnClickListener
{
    final PlaylistListFragment owner;
    final int position;

    FolderPositionClickListenerA(PlaylistListFragment paramSearchListFragment, int paramInt)
    {
      this.owner = paramSearchListFragment;
      this.position = paramInt;
    }

    @Override
    public void onClick(View paramView)
    {
      PlaylistListFragment.handlePositionClick(owner, this.position);
    }
  }
