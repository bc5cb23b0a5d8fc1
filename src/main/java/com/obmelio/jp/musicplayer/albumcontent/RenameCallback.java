/*
 * Completion callback for a playlist rename that posts a RenameRefresh to the fragment's handler,
 * ignoring the success flag and change count.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import com.obmelio.IHDLibraryExecuteCallback;

class RenameCallback implements IHDLibraryExecuteCallback 
{
  final RenameDialogClick owner;

  RenameCallback(RenameDialogClick dialogClick)
  {
    this.owner = dialogClick;
  }

  @Override
  public void callback(boolean success, int changes)
  {
    owner.owner.handler.post( new RenameRefresh(this) );
  }
}
