/*
 * Opens the next level from an artist's album list. The all-songs row swaps in an
 * ArtistAllContentFragment for the artist, and an album row swaps in an ArtistAlbumContentFragment
 * for that album. Both new fragments inherit the menu style, and the swap goes through the shared
 * content listener.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmelio.MediaItem;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

/**
 * Opens the list of all content when the clicked row has no item, otherwise
 * the content of the clicked album.
 */
class ArtistAlbumListItemClickListener implements AdapterView.OnItemClickListener {
	final ArtistAlbumListFragment outer;
	
	ArtistAlbumListItemClickListener(ArtistAlbumListFragment outer) {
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
		// The all-songs entry carries a null item, and that is how its row is told apart from the
		// album rows.
		MediaItem item = entry.getMediaItem();

		// A row with no media item opens all content, and the current content type is passed on
		// instead of an item.
		if (item == null) {
			ArtistAllContentFragment newFragment = new ArtistAllContentFragment();
			newFragment.setMenuAsDialog(outer.menuAsDialog);
			// Given the artist this list shows, since the all-songs row has no item of its own.
			newFragment.setMediaItem(outer.mediaItem);
			
			if(BaseListFragment.contentListener != null)
				BaseListFragment.contentListener.onFragmentSwap(outer, newFragment);
		} else {
			ArtistAlbumContentFragment fragment = new ArtistAlbumContentFragment();
			fragment.setMenuAsDialog(outer.menuAsDialog);
			fragment.setMediaItem(item);

			// When no content listener is set, nothing opens, and the item listener stays detached
			// until the next bindListeners.
			if (BaseListFragment.contentListener != null)
				BaseListFragment.contentListener.onFragmentSwap(outer, fragment);
		}

		// Stores the entry's own index, not the adapter position.
		outer.lastPosition = entry.getIndex();
	}
}
