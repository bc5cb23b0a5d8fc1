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

    FolderPositionClickListenerB(PlaylistListFragment fragment, int position)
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
