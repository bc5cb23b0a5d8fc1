/*
 * Opens the next page when a row of GenreArtistAlbumListFragment is tapped. An entry whose item is
 * null opens a GenreArtistAllContentFragment for the parent's own mediaItem, and any other entry
 * opens a GenreArtistAlbumContentFragment for that album. Both paths go through the static
 * contentListener and carry over the parent's menu style. Both then record the entry's index as
 * the parent's selectedPosition.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmelio.MediaItem;
import com.obmelio.jp.musicplayer.listbase.MediaListEntry;

class GenreArtistAlbumItemClickListener implements AdapterView.OnItemClickListener {

	final GenreArtistAlbumListFragment parent;
	
	GenreArtistAlbumItemClickListener(GenreArtistAlbumListFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public void onItemClick(AdapterView parentView, View view, int position, long id) {
		
		// Unbound at once so that a double tap pushes only one fragment. The parent must bind it
		// again.
		this.parent.listView.setOnItemClickListener(null);
		
		// アイテムを取得
		ListView listView = (ListView)parentView;
		MediaListEntry entry = (MediaListEntry)listView.getItemAtPosition(position);
		MediaItem item = entry.getMediaItem();
		
		// 遷移先のフラグメントを作成
		if (item == null) {
			GenreArtistAllContentFragment fragment = new GenreArtistAllContentFragment();
			fragment.setMenuAsDialog(this.parent.menuAsDialog);
			fragment.setMediaItem(this.parent.mediaItem);
			if (BaseListFragment.contentListener != null) {
				BaseListFragment.contentListener.onFragmentSwap(this.parent, fragment);
			}

		} else {
			GenreArtistAlbumContentFragment fragment = new GenreArtistAlbumContentFragment();
			fragment.setMenuAsDialog(this.parent.menuAsDialog);
			fragment.setMediaItem(item);
			if (BaseListFragment.contentListener != null) {
				BaseListFragment.contentListener.onFragmentSwap(this.parent, fragment);
			}
		}
		
		// 現在のリスト位置を設定
		this.parent.selectedPosition = entry.getIndex();
	}
}
