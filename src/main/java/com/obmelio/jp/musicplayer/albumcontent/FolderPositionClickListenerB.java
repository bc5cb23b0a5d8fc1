package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Click handler for a captured row position; each tap calls FolderListFragment.handlePositionClick
 * with that position.
 */
class FolderPositionClickListenerB implements View.OnClickListener
{
    final FolderListFragment owner;
    final int position;

    FolderPositionClickListenerB(FolderListFragment paramPlaylistFragment, int paramInt)
    {
      this.owner = paramPlaylistFragment;
      this.position = paramInt;
    }

    @Override
    public void onClick(View paramView)
    {
      FolderListFragment.handlePositionClick(owner, this.position);
    }
  }
