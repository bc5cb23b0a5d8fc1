/*
 * The position is fixed when the listener is built, so a reused row view needs a new listener, or
 * its tap acts on the old position.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Click handler for one captured position; it forwards to EditableListFragment.handlePositionClick.
 */
class PositionClickListenerC implements View.OnClickListener
{
    final EditableListFragment owner;
    final int position;

    PositionClickListenerC(EditableListFragment host, int position)
    {
      this.owner = host;
      this.position = position;
    }

    @Override
    public void onClick(View view)
    {
      // handlePositionClick is static and takes the fragment explicitly as its first argument.
      EditableListFragment.handlePositionClick(this.owner, this.position);
    }
  }
