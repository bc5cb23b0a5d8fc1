/*
 * Runnable that calls notifyDataSetChanged on the owning EditableListFragment's adapter, so that
 * notification can be posted to a handler.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class ListRefresher implements Runnable
{
    final EditableListFragment owner;

    ListRefresher(EditableListFragment fragment)
    {
      this.owner = fragment;
    }

    @Override
    public void run()
    {
      this.owner.adapter.notifyDataSetChanged();
    }
  }
