/*
 * Runnable that scrolls the EditableListFragment's list to savedPosition with the savedTop offset,
 * reading both values when it runs.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class SelectionRestorer implements Runnable
{
    final ListChangeObserver owner;

    SelectionRestorer(ListChangeObserver observer)
    {
      this.owner = observer;
    }

    @Override
    public void run()
    {
      owner.owner.m_list_view.setSelectionFromTop(owner.owner.savedPosition, this.owner.owner.savedTop);
    }
  }
