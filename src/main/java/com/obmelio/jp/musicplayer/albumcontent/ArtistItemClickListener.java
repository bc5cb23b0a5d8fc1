package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmelio.MediaItem;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

final class ArtistItemClickListener implements AdapterView.OnItemClickListener {
	final GenreListFragment owner;

	ArtistItemClickListener(GenreListFragment o) {
		owner = o;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener is removed so further taps cannot start more swaps before it is restored.
		owner.listView.setOnItemClickListener(null);

		ListView _listView = (ListView)parent;
		MediaListEntry entry = (MediaListEntry)_listView.getItemAtPosition(position);
		MediaItem item = entry.getMediaItem();

		// Opens a GenreArtistListFragment for the tapped item and keeps the menu style. Without
		// contentListener no swap happens, and the click listener stays cleared.
		GenreArtistListFragment fragment = new GenreArtistListFragment();
		fragment.setMenuAsDialog(owner.menuAsDialog);
		fragment.setMediaItem(item);

		if (BaseListFragment.contentListener != null) {
			BaseListFragment.contentListener.onFragmentSwap(owner, fragment);
		}

		// selectedPosition records the entry's index, not the row position.
		owner.selectedPosition = entry.getIndex();
	}
}
