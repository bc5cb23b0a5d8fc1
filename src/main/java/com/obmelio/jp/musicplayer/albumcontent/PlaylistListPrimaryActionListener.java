/*
 * Relays a click on any view to the fragment's primary action. The clicked view is ignored, so one
 * instance can serve several views.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Forwards a click to the playlist fragment's primary action.
 */
class PlaylistListPrimaryActionListener implements View.OnClickListener
{
    final PlaylistListFragment owner;

    PlaylistListPrimaryActionListener(PlaylistListFragment fragment)
    {
      this.owner = fragment;
    }

    @Override
    public void onClick(View view)
    {
      this.owner.onPrimaryAction();
    }
  }
