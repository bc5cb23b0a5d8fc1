/*
 * Confirm handler for a rename dialog. It reads the text field and asks the shared library to
 * rename the playlist asynchronously, and RenameCallback then schedules the list reload.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.DialogInterface;
import android.widget.EditText;

import com.obmelio.HDLibrary;

class RenameDialogClick implements DialogInterface.OnClickListener 
{
  final long playlistId;
  final EditableListFragment owner;
  final EditText nameInput;

  RenameDialogClick(EditableListFragment owner, EditText nameInput, long id)
  {
    this.owner = owner;
    this.nameInput = nameInput;
    this.playlistId = id;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The name is read at click time, not when the dialog was built, and is passed on unchecked.
    String newName = this.nameInput.getText().toString();
    HDLibrary.getSharedLibrary().editPlaylistNameAsync(this.playlistId, newName,
      new RenameCallback(this));
  }
}
