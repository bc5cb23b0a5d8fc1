/*
 * Reacts to back-stack changes for a PageFragment: while the page's needsRefresh flag is set, the
 * list now on top reloads its data and rebinds its listeners, and then any registered
 * BackStackCallback is told.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.support.v4.app.FragmentManager;

class BackStackListener implements FragmentManager.OnBackStackChangedListener
{
  final PageFragment owner;

  BackStackListener(PageFragment pageFragment)
  {
    this.owner = pageFragment;
  }

  @Override
  public void onBackStackChanged()
  {
    if (owner.needsRefresh)
    {
      BaseListFragment fragment = owner.getCurrentListFragment();
      // Data is reloaded before listeners are rebound, so the rebinding happens on the fresh list.
      fragment.reloadData();
      fragment.bindListeners();
      // Back at the page's top list, every list of the page has reloaded.
      if (owner.getChildFragmentManager().getBackStackEntryCount() == 0)
      {
        owner.needsRefresh = false;
      }
    }
    // The callback runs on every change, whether or not a refresh happened.
    if (null != owner.backStackCallback)
    {
      owner.backStackCallback.onBackStackUpdated();
    }
  }
}
