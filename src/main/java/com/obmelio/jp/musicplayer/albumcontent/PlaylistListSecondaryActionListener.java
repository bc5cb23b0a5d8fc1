/*
 * Relays a click on any view to the fragment's secondary action. The clicked view is ignored, so
 * one instance can serve several views.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Forwards a click to the playlist fragment's secondary action.
 */
class PlaylistListSecondaryActionListener implements View.OnClickListener
{
    final PlaylistListFragment owner;

    PlaylistListSecondaryActionListener(PlaylistListFragment fragment)
    {
      this.owner = fragment;
    }

    @Override
    public void onClick(View view)
    {
      this.owner.onSecondaryAction();
    }
  }
