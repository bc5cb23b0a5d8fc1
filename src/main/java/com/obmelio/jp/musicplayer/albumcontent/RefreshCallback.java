/*
 * Library completion callback that posts a RefreshRunnable to the owner's handler, so
 * refreshAfterChange runs on that handler's thread whatever the result.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

class RefreshCallback implements IHDLibraryExecuteCallback
{
    final EditableListFragment owner;

    RefreshCallback(EditableListFragment fragment)
    {
      this.owner = fragment;
    }

    @Override
    public void callback(boolean success, int changes)
    {
      owner.handler.post(new RefreshRunnable(this));
    }
  }
