/*
 * Handles a tap on a category list row by opening the matching child list. The row's ListItemInfo
 * position is compared with the owner's section indexes. A match builds a new list fragment with
 * no media item and the owner's menuAsDialog setting, then hands it to the shared contentListener
 * to swap in place of the owner. A position that matches no section index opens nothing.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmelio.jp.musicplayer.listbase.ListItemInfo;

class SectionItemClickListener implements AdapterView.OnItemClickListener 
{
  final CategoryListFragment owner;

  SectionItemClickListener(CategoryListFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {		
    // The listener is removed before anything else, so even a tap that matches no section leaves
    // the list without a click handler until it is attached again.
    owner.listView.setOnItemClickListener( null );

    ListView listView = (ListView) parent;
    ListItemInfo item = (ListItemInfo) listView.getItemAtPosition(position);
    // idx is the item's own position value, not the row index passed in, so the match does not
    // depend on where the row sits in the list.
    int idx = item.getPosition();
    // Sections are checked in this order, so if two section fields held the same value, the first
    // matching branch would win.
    if( idx == owner.sectionAlbum)
    {
      GenreListFragment fragment = new GenreListFragment();
      fragment.setMediaItem( null );
      fragment.setMenuAsDialog(owner.menuAsDialog);
      if( null != BaseListFragment.contentListener )
      {
        BaseListFragment.contentListener.onFragmentSwap( owner, fragment );
      }
    }
    else if( idx == owner.sectionAlbumList )
    {
      CompilationListFragment fragment = new CompilationListFragment();
      fragment.setMediaItem( null );
      fragment.setMenuAsDialog(owner.menuAsDialog);
      if( null != BaseListFragment.contentListener )
      {
        BaseListFragment.contentListener.onFragmentSwap( owner, fragment );
      }
    }
    else if( idx == owner.sectionComposer )
    {
      ComposerListFragment fragment = new ComposerListFragment();
      fragment.setMediaItem( null );
      fragment.setMenuAsDialog(owner.menuAsDialog);
      if( null != BaseListFragment.contentListener )
      {
        BaseListFragment.contentListener.onFragmentSwap( owner, fragment );
      }
    }
    else if( idx == owner.sectionFormat )
    {
      FormatListFragment fragment = new FormatListFragment();
      fragment.setMediaItem( null );
      fragment.setMenuAsDialog(owner.menuAsDialog);
      if( null != BaseListFragment.contentListener )
      {
        BaseListFragment.contentListener.onFragmentSwap( owner, fragment );
      }
    }
  }
}
