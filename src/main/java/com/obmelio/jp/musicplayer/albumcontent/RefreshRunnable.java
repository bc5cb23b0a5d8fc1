/*
 * Runnable posted by RefreshCallback that calls refreshAfterChange on the callback's
 * EditableListFragment.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class RefreshRunnable implements Runnable
{
    final RefreshCallback owner;

    RefreshRunnable(RefreshCallback callback)
    {
      this.owner = callback;
    }

    @Override
    public void run()
    {
      this.owner.owner.refreshAfterChange();
    }
  }
