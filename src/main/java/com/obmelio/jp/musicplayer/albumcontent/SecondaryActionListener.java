/*
 * Click handler that runs the owning EditableListFragment's onSecondaryAction on every tap,
 * whichever view was tapped.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class SecondaryActionListener implements View.OnClickListener
{
    final EditableListFragment owner;

    SecondaryActionListener(EditableListFragment host)
    {
      this.owner = host;
    }

    @Override
    public void onClick(View view)
    {
      this.owner.onSecondaryAction();
    }
  }
