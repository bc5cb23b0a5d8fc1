/*
 * Runnable that scrolls the owner's list back to savedPosition, savedTop pixels from the top. Both
 * values are read when it runs, not when it is posted.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class SecondarySelectionRestorer implements Runnable
{
    final SecondaryListChangeObserver observer;

    SecondarySelectionRestorer(SecondaryListChangeObserver secondaryListChangeObserver)
    {
      this.observer = secondaryListChangeObserver;
    }

    @Override
    public void run()
    {
      observer.owner.m_list_view.setSelectionFromTop(observer.owner.savedPosition, observer.owner.savedTop);
    }
  }
