/*
 * Runnable that calls notifyDataSetChanged on the PlaylistListFragment's adapter, so the
 * notification can be posted to run later.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class NotifyRunnable implements Runnable 
{
  final PlaylistListFragment owner;

  NotifyRunnable(PlaylistListFragment playlistListFragment)
  {
    this.owner = playlistListFragment;
  }

  @Override
  public void run()
  {
    this.owner.adapter.notifyDataSetChanged();
  }
}
