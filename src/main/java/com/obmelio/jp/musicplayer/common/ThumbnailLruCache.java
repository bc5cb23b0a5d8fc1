/*
 * Evicts the least recently used bitmaps once their summed kilobyte sizes pass the limit; sizeOf
 * delegates to sizeInKb.
 */
package com.obmelio.jp.musicplayer.common;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class ThumbnailLruCache extends LruCache<String,Bitmap>{
	/**
	 * maxSize is counted in KB, the same unit sizeOf returns.
	 */
	ThumbnailLruCache(int maxSize){
		super(maxSize);
	}

	/**
	 * Integer KB: a 100x100 ARGB_8888 bitmap of 40000 bytes counts as 39, and anything under 1024
	 * bytes counts as 0.
	 */
	protected int sizeInKb(String key, Bitmap value) {
		return value.getByteCount() / 1024;
	}
	
	@Override
	protected int sizeOf(String key, Bitmap value){
		return sizeInKb(key, value);
	}
}
