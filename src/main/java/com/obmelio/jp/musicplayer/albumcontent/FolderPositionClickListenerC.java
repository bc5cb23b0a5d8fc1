package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Click handler that keeps a fixed position and forwards every tap to
 * FolderListFragment.handlePositionClick.
 */
class FolderPositionClickListenerC implements View.OnClickListener
{
    final FolderListFragment owner;
    final int position;

    FolderPositionClickListenerC(FolderListFragment paramPlaylistListFragment, int paramInt)
    {
      this.owner = paramPlaylistListFragment;
      this.position = paramInt;
    }

    @Override
    public void onClick(View paramView)
    {
      FolderListFragment.handlePositionClick(owner, this.position);
    }
  }
