/*
 * Each listener built for a row keeps that row's index and hands it, with the fragment, to the
 * fragment's static position handler on every tap. The position is the one captured at bind time,
 * not looked up when the tap happens.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Click handler that keeps a fixed position and forwards every tap to
 * PlaylistListFragment.handlePositionClick.
 */
class PlaylistListPositionClickListener implements View.OnClickListener
{
    final PlaylistListFragment owner;
    final int position;

    PlaylistListPositionClickListener(PlaylistListFragment fragment, int position)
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
