/*
 * Handles a tap on an album list row. It detaches itself so further taps are ignored, and builds
 * an AlbumsPageContentFragment for the row's media item with the host's menuAsDialog setting. It
 * then asks the shared contentListener to swap it in and records the row's index on the host.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmelio.MediaItem;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

/**
 * Opens an AlbumsPageContentFragment for the tapped item, using the host's category.
 */
class DetailItemClickListener implements AdapterView.OnItemClickListener
{
    final AlbumsPageFragment owner;

    DetailItemClickListener(AlbumsPageFragment swipeHost)
    {
      owner = swipeHost;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    	// Clearing the listener first stops a second tap from opening another fragment; it has to
    	// be attached again before rows respond.
    	owner.listView.setOnItemClickListener(null);
      ListView listView = (ListView)parent;
      MediaListEntry entry = (MediaListEntry)listView.getItemAtPosition(position);
      MediaItem mediaItem = entry.getMediaItem();
      AlbumsPageContentFragment fragment = new AlbumsPageContentFragment();
      fragment.setMenuAsDialog(owner.menuAsDialog);
      fragment.setMediaItem(mediaItem);
      if (null != BaseListFragment.contentListener)
    	  BaseListFragment.contentListener.onFragmentSwap(owner, fragment);
      // selectedIndex comes from the entry's own index, not the list position, and is set even
      // when no contentListener is registered.
      owner.selectedIndex = entry.getIndex();
    }
  }
