/*
 * Completion callback that logs the success flag and change count. It then posts a LoggingRefresh
 * to the owner's handler, which refreshes the list even when success is false.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.util.Log;

import com.obmelio.IHDLibraryExecuteCallback;

class LoggingCallback implements IHDLibraryExecuteCallback 
{
  final PlaylistListFragment owner;

  LoggingCallback(PlaylistListFragment playlistListFragment)
  {
    this.owner = playlistListFragment;
  }

  @Override
  public void callback(boolean success, int changes)
  {
    Log.d("TEST2", "Success:" + success + " , Change:" + changes);
    owner.handler.post( new LoggingRefresh(this) );
  }
}
