/*
 * Ties a View click to one fixed row position, so that a per-row control calls the static
 * handlePositionClick with its owner and that position.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * Click handler bound to one row position; it delegates to EditableListFragment.handlePositionClick.
 */
class EditableListPositionClickListener implements View.OnClickListener
{
    final EditableListFragment owner;
    /**
     * Captured once when the listener is built; the clicked view is never asked for a position.
     */
    final int position;

    EditableListPositionClickListener(EditableListFragment host, int position)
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
