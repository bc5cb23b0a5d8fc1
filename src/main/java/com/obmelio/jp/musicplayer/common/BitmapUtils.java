/*
 * Loads album-art thumbnails through a shared LRU cache keyed by path and pixel size. On a miss
 * the file's bounds are read first and a power-of-two sample size is chosen from them. The file is
 * then decoded at that reduced size, and the bitmap is cached before being wrapped in a new
 * drawable for each caller.
 */
package com.obmelio.jp.musicplayer.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Album-art thumbnails of the list rows, decoded at the size they show and kept in a cache.
 */
public final class BitmapUtils {
	/** Kept thumbnails, counted in KB: an eighth of the heap. */
	private static final ThumbnailLruCache cache = new ThumbnailLruCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));

	private BitmapUtils() {
	}

	/**
	 * The image file at path scaled down to size pixels (0: the small album-art size); null when
	 * there is no path or the file cannot be decoded.
	 */
	public static Drawable loadThumbnail(View view, String path, int size) {
		if (path == null || path.isEmpty()) {
			return null;
		}
		if (size <= 0) {
			size = SkinManager.getAlbumArtSizeSmall(view.getContext());
		}
		// The size is part of the key, so one file asked for at two sizes is decoded and cached
		// twice.
		String key = path + "#" + size;
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = 1;
			// The sample size doubles while the halved image still covers size on both sides. For
			// example, a 1000x800 file at size 200 stops at 4 (250x200), since 8 would give
			// 125x100. When the bounds cannot be read, the widths stay negative, the loop does not
			// run, and the decode below fails.
			while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
			// A failed decode is not cached, so the file is tried again on the next call.
			if (bitmap == null) {
				return null;
			}
			cache.put(key, bitmap);
		}
		return new BitmapDrawable(view.getResources(), bitmap);
	}
}
