package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmelio.MediaItem;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

/**
 * Opens a FeaturedEqManager for the tapped item, using the host's category.
 */
class DetailItemClickListener implements AdapterView.OnItemClickListener
{
    final SwipeHost owner;

    DetailItemClickListener(SwipeHost swipeHost)
    {
      owner = swipeHost;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
    	// Cleared so that further taps cannot stack fragments; it must be attached again before
    	// the list responds.
    	owner.listView.setOnItemClickListener(null);
      ListView localListView = (ListView)paramAdapterView;
      MediaListEntry localMediaListEntry = (MediaListEntry)localListView.getItemAtPosition(paramInt);
      MediaItem localMediaItem = localMediaListEntry.getMediaItem();
      FeaturedEqManager localEqualizerFragment = new FeaturedEqManager();
      localEqualizerFragment.setMenuAsDialog(owner.menuAsDialog);
      localEqualizerFragment.setMediaItem(localMediaItem);
      if (null != BaseListFragment.contentListener)
    	  BaseListFragment.contentListener.onFragmentSwap(owner, localEqualizerFragment);
      // Records the index of the opened entry on the host.
      owner.selectedIndex = localMediaListEntry.getIndex();
    }
  }
