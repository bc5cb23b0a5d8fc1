/*
 * Watches a data set and, after each change, posts a SelectionRestorer to the owner's list view,
 * delayed by DELAY_TIME_SET_SELECTION, to reapply the saved scroll position.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.database.DataSetObserver;

class ListChangeObserver extends DataSetObserver 
{
  final EditableListFragment owner;

  ListChangeObserver(EditableListFragment listFragment)
  {
    this.owner = listFragment;
  }

  @Override
  public void onChanged()
  {
    super.onChanged();
    this.owner.m_list_view.postDelayed( new SelectionRestorer(this), BaseListFragment.DELAY_TIME_SET_SELECTION );
  }
}
