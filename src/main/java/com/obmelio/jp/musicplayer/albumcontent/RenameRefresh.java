/*
 * Runs after a rename completes. It clears the EditableListFragment cache, saves the list's scroll
 * position and reloads the list.
 */
package com.obmelio.jp.musicplayer.albumcontent;

class RenameRefresh implements Runnable 
{
  final RenameCallback owner;

  RenameRefresh(RenameCallback renameCallback)
  {
    this.owner = renameCallback;
  }

  @Override
  public void run()
  {
    EditableListFragment.clearCache();
    // Saving the first visible position and its pixel offset before reloadList lets a
    // SelectionRestorer put the view back where it was.
    owner.owner.owner.savedPosition = owner.owner.owner.m_list_view.getFirstVisiblePosition();
    owner.owner.owner.savedTop = owner.owner.owner.m_list_view.getChildAt(0).getTop();
    owner.owner.owner.reloadList();
  }
}
