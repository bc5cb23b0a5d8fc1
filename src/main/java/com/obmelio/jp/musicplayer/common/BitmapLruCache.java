/*
 * LRU bitmap cache whose capacity and entry sizes are both counted in kilobytes: each entry weighs
 * getByteCount()/1024, so a bitmap under 1 KB counts as zero.
 */
package com.obmelio.jp.musicplayer.common;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
    BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    protected int sizeInKilobytes(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeInKilobytes(key, value);
    }
}
