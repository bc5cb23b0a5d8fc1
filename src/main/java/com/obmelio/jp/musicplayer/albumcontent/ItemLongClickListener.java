/*
 * Handles a long press on a list row by opening a popup for the row's media item, showing the
 * album title and, unless CompilationFlag is set, the artist. The popup is placed at the row's y
 * and at the last touch x that RowTouchListener stored in the fragment. Entries without a media
 * item open no popup.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.graphics.PointF;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmelio.MediaItem;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final GenreArtistAlbumListFragment parent;
	
	ItemLongClickListener(GenreArtistAlbumListFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parentView, View view, int position, long id) {
		
		ListView listView = (ListView) parentView;
		MediaListEntry entry = (MediaListEntry) listView.getItemAtPosition(position);
		MediaItem item = entry.getMediaItem();
		if (item != null) {
			
			// コンテキストメニュー用のx, yを取得
			float y = view.getY();
			// The long-click callback has no touch coordinates, so x is the value stored by the
			// most recent onTouch.
			float x = parent.touchX;
			
			// x, y の位置にコンテキストメニューを表示
			boolean isFolder = item.getBoolean(MediaItemProperty.CompilationFlag);
			String title = item.getString(MediaItemProperty.Album);
			// Items whose CompilationFlag is set pass an empty artist name.
			String artistName = isFolder ? "" : item.getString(MediaItemProperty.Artist);
			parent.showPopupAt(parent, new PointF(x, y), title, artistName);
		}
		
		// Returning true consumes the long press even when no popup was shown.
		return true;
	}
}
