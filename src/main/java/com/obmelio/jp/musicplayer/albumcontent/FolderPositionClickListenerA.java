package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Click handler that holds one row position and passes it to
 * FolderListFragment.handlePositionClick on every tap.
 */
class FolderPositionClickListenerA implements View.OnClickListener
{
    final FolderListFragment owner;
    final int position;

    FolderPositionClickListenerA(FolderListFragment paramSearchListFragment, int paramInt)
    {
      this.owner = paramSearchListFragment;
      this.position = paramInt;
    }

    @Override
    public void onClick(View paramView)
    {
      FolderListFragment.handlePositionClick(owner, this.position);
    }
  }
