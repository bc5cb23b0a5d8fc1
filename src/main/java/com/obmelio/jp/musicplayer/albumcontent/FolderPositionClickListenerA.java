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

    FolderPositionClickListenerA(PlaylistListFragment fragment, int position)
    {
      this.owner = fragment;
      this.position = position;
    }

    @Override
    public void onClick(View view)
    {
      PlaylistListFragment.handlePositionClick(owner, this.position);
    }
  }
