/*
 * Runnable posted by LoggingCallback that calls refreshAfterChange on that callback's
 * PlaylistListFragment.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class LoggingRefresh implements Runnable 
{
  final LoggingCallback owner;

  LoggingRefresh(LoggingCallback loggingCallback)
  {
    this.owner = loggingCallback;
  }

  @Override
  public void run()
  {
    owner.owner.refreshAfterChange();
  }
}
