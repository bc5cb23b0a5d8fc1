/*
 * Library completion callback that ignores the success flag and change count, so no refresh
 * follows the operation.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

class IgnoreResultCallback implements IHDLibraryExecuteCallback
{
    final BaseListFragment owner;

    IgnoreResultCallback(BaseListFragment baseListFragment)
    {
      this.owner = baseListFragment;
    }

    @Override
    public void callback(boolean success, int changes)
    {
    }
  }
