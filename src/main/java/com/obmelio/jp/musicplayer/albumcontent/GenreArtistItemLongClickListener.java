/*
 * Handles a long press on a genre's list of artists. It reads the artist name from the pressed
 * row's MediaListEntry and asks the owning fragment to show a popup with that name.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.graphics.PointF;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

final class GenreArtistItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final GenreArtistListFragment owner;

	GenreArtistItemLongClickListener(GenreArtistListFragment o) {
		owner = o;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup goes at the X of the last touch seen by ItemTouchListener and at the row's Y
		// inside the list.
		float viewY = view.getY();

		ListView _listView = (ListView)parent;
		// Every row is taken to be a MediaListEntry; a row of any other type would throw
		// ClassCastException here.
		MediaListEntry entry = (MediaListEntry)_listView.getItemAtPosition(position);
		MediaItem item = entry.getMediaItem();
		String title = item.getString(MediaItemProperty.Artist);

		owner.showPopupAt(owner, new PointF(owner.touchX, viewY), "", title); //$NON-NLS-1$
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
