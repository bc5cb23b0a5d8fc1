package com.obmelio.jp.musicplayer.albumcontent;

/**
 * Runnable that tells the adapter its data changed, which redraws the visible rows.
 */
class ListRefresher implements Runnable
{
    final EditableListFragment owner;

    ListRefresher(EditableListFragment paramEditableListFragment)
    {
      this.owner = paramEditableListFragment;
    }

    @Override
    public void run()
    {
      this.owner.adapter.notifyDataSetChanged();
    }
  }
