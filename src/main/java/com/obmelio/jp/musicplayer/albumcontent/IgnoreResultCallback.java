package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

/**
 * Library callback that ignores both the success flag and the change count.
 */
class IgnoreResultCallback implements IHDLibraryExecuteCallback
{
    final ActionHost owner;

    IgnoreResultCallback(ActionHost baseListFragment)
    {
      this.owner = baseListFragment;
    }

    @Override
    public void callback(boolean paramBoolean, int paramInt)
    {
    }
  }
