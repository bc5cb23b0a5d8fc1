/*
 * Library completion callback for a PlaylistListFragment that drops the success flag and change
 * count, so no refresh follows.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

class SecondaryIgnoreResultCallback implements IHDLibraryExecuteCallback
{
    final PlaylistListFragment owner;

    SecondaryIgnoreResultCallback(PlaylistListFragment host)
    {
      this.owner = host;
    }

    @Override
    public void callback(boolean success, int changes)
    {
    }
  }
