/*
 * Click handler that runs the owning EditableListFragment's onPrimaryAction on every tap,
 * whichever view was tapped.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class PrimaryActionListener implements View.OnClickListener
{
    final EditableListFragment owner;

    PrimaryActionListener(EditableListFragment host)
    {
      this.owner = host;
    }

    @Override
    public void onClick(View view)
    {
      this.owner.onPrimaryAction();
    }
  }
