package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Forwards a click to the folder fragment's primary action.
 */
class PrimaryActionListenerB implements View.OnClickListener
{
    final FolderListFragment owner;

    PrimaryActionListenerB(FolderListFragment paramPlaylistFragment)
    {
      this.owner = paramPlaylistFragment;
    }

    @Override
    public void onClick(View paramView)
    {
      this.owner.onPrimaryAction();
    }
  }
