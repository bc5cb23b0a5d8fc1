/*
 * Opens the item whose position is stored as the row view's tag, after detaching itself from that
 * view.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

/**
 * 曲リストをクリックした場合のリスナ
 *
 */
class RowClickListener implements View.OnClickListener {
	
	final AlbumContentAdapter adapter;
	
	RowClickListener(AlbumContentAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		
		// Clearing the listener first stops a quick second tap from opening the item twice.
		view.setOnClickListener(null);
		
		Object tag = view.getTag();
		if (tag != null) {
			// The tag's text must be a decimal integer, or Integer.valueOf throws
			// NumberFormatException.
			int position = Integer.valueOf(tag.toString());
			adapter.owner.openItem(position);
		}
	}
}
