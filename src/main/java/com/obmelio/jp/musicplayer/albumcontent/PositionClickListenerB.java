package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Click handler that holds a fixed row position and passes it to EditableListFragment.handlePositionClick.
 */
class PositionClickListenerB implements View.OnClickListener
{
    final EditableListFragment owner;
    final int position;

    PositionClickListenerB(EditableListFragment host, int position)
    {
      this.owner = host;
      this.position = position;
    }

    @Override
    public void onClick(View view)
    {
      EditableListFragment.handlePositionClick(this.owner, this.position);
    }
  }
