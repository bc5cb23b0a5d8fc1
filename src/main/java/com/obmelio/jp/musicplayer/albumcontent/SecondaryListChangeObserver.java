/*
 * Data set observer that, after each change, posts a SecondarySelectionRestorer to the
 * PlaylistListFragment's list view, delayed by DELAY_TIME_SET_SELECTION, to restore the saved
 * scroll position.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.database.DataSetObserver;

class SecondaryListChangeObserver extends DataSetObserver
{
    final PlaylistListFragment owner;

    SecondaryListChangeObserver(PlaylistListFragment owner)
    {
      this.owner = owner;
    }

    @Override
    public void onChanged()
    {
      super.onChanged();
      owner.m_list_view.postDelayed(new SecondarySelectionRestorer(this), BaseListFragment.DELAY_TIME_SET_SELECTION);
    }
  }
