package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Forwards a click to the folder fragment's secondary action.
 */
class SecondaryActionListenerB implements View.OnClickListener
{
    final FolderListFragment owner;

    SecondaryActionListenerB(FolderListFragment paramPlaylistFragment)
    {
      this.owner = paramPlaylistFragment;
    }

    @Override
    public void onClick(View paramView)
    {
      this.owner.onSecondaryAction();
    }
  }
