/*
 * An immutable pair of a media item, null for the all-songs row, and its index into the fragment's
 * item list.
 */
package com.obmelio.jp.musicplayer.listbase;

import com.obmelio.MediaItem;

/**
 * One row of a library list: the item and its index in the fragment's item list. A row that
 * stands for all the songs has no item.
 */
public class MediaListEntry {
	private final int index;
	private final MediaItem mediaItem;

	public MediaListEntry(int index, MediaItem mediaItem) {
		this.index = index;
		this.mediaItem = mediaItem;
	}

	public int getIndex() {
		return index;
	}

	public MediaItem getMediaItem() {
		return mediaItem;
	}
}
