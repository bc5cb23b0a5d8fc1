package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

class RefreshCallback implements IHDLibraryExecuteCallback
{
    final EditableListFragment owner;

    RefreshCallback(EditableListFragment paramEditableListFragment)
    {
      this.owner = paramEditableListFragment;
    }

    @Override
    public void callback(boolean paramBoolean, int paramInt)
    {
      // The refresh is posted to the fragment's handler, so it runs on that thread whatever thread
      // calls back.
      owner.handler.post(new RefreshRunnable(this));
    }
  }
