/*
 * Opens an artist from the artists list. The tapped entry's item becomes the parent of a new
 * ArtistAlbumListFragment with the same menu style, which is swapped in through the shared content
 * listener.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmelio.MediaItem;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

/**
 * Create a new instance of {@code ArtistAlbumListFragment} with the given item.
 */
class ArtistsPageItemClickListener implements AdapterView.OnItemClickListener {
	final ArtistsPageFragment outer;
	
	ArtistsPageItemClickListener(ArtistsPageFragment outer) {
		this.outer = outer;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Detached first, so a second tap cannot push another fragment before this one is shown.
		outer.listView.setOnItemClickListener(null);

		ListView listView = (ListView) parent;
		MediaListEntry entry = (MediaListEntry) listView
				.getItemAtPosition(position);
		MediaItem item = entry.getMediaItem();

		// Every row opens an album list for its item. No row is handled differently.
		ArtistAlbumListFragment fragment = new ArtistAlbumListFragment();
		fragment.setMenuAsDialog(outer.menuAsDialog);
		// The new list reads its artist id from this item in loadIfNeeded and reloadData.
		fragment.setMediaItem(item);

		// Without a content listener nothing opens, and the item listener stays off until
		// bindListeners runs again on the next refresh.
		if (BaseListFragment.contentListener != null)
			BaseListFragment.contentListener.onFragmentSwap(outer, fragment);

		// Stores the entry's own index, not the adapter position.
		outer.lastPosition = entry.getIndex();
	}
}
