package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Forwards a click to the playlist fragment's secondary action.
 */
class SecondaryActionListenerB implements View.OnClickListener
{
    final PlaylistListFragment owner;

    SecondaryActionListenerB(PlaylistListFragment paramPlaylistFragment)
    {
      this.owner = paramPlaylistFragment;
    }

    @Override
    public void onClick(View paramView)
    {
      this.owner.onSecondaryAction();
    }
  }
