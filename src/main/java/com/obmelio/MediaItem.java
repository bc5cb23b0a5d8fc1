/*
 * Wraps a native media-item handle held in mNativeContext. The getters and setters pass an integer
 * key, such as a MediaItemProperty constant, and the value straight to native calls. The
 * no-argument constructor allocates a fresh native item. The long constructor passes an existing
 * handle through jniAddRef and stores what it returns, so several Java objects can refer to one
 * native item. Each object releases its own handle through dispose or finalize. getString turns a
 * null native string into an empty one, and for the album-art key it falls back to AlbumartFinder.
 */
package com.obmelio;

import android.support.annotation.NonNull;

public class MediaItem {
    /**
     * Becomes 0 after dispose; later getters and setters then pass 0 to native.
     */
    public long mNativeContext = 0;

    public MediaItem() {
        mNativeContext = jniNew();
    }

    public MediaItem(long dup) {
        mNativeContext = jniAddRef(dup);
    }

    private native long jniNew();
    private native long jniAddRef(long dup);
    private native void jniDispose(long native_Context);
    private native long jniGetLong(long native_Context, int key);
    private native int jniGetInt(long native_Context, int key);
    private native boolean jniGetBoolean(long native_Context, int key);
    private native String jniGetString(long native_Context, int key);
    private native void jniSetLong(long native_Context, int key, long value);
    private native void jniSetInt(long native_Context, int key, int value);
    private native void jniSetBoolean(long native_Context, int key, boolean value);
    private native void jniSetString(long native_Context, int key, String  value);

    @Override
    protected void finalize() throws Throwable {
        try {
            dispose();
        } finally {
            super.finalize();
        }
    }

    /**
     * Zeroing the handle makes repeated calls, and the later finalize, skip jniDispose.
     */
    public void dispose() {
        if (mNativeContext != 0) {
            jniDispose(mNativeContext);
            mNativeContext = 0;
        }
    }

    /**
     * Returns the same value as the public field, including 0 after dispose.
     */
    protected long getInternalContext() {
        return mNativeContext;
    }

    public long getLong(int key) {
        return jniGetLong(mNativeContext, key);
    }

    public int getInt(int key) {
        return jniGetInt(mNativeContext, key);
    }

    public boolean getBoolean(int key) {
        return jniGetBoolean(mNativeContext, key);
    }

    @NonNull
    public String getString(int key) {
        String result = jniGetString(mNativeContext, key);
        // Callers never see null here, even for keys that were never set.
        if (result == null) {
            result = "";
        }

        // An empty album-art path falls back to AlbumartFinder. The artist and album are passed as
        // native returns them, without the empty-string default.
        if (key == MediaItemProperty.AlbumArtFilePath && result.isEmpty() == true) {
            result = AlbumartFinder.findAlbumartUri(jniGetString(mNativeContext, MediaItemProperty.Artist), jniGetString(mNativeContext, MediaItemProperty.Album));
        }

        return result;
    }

    public void setLong(int key, long value) {
        jniSetLong(mNativeContext, key, value);
    }

    public void setInt(int key, int value) {
        jniSetInt(mNativeContext, key, value);
    }

    public void setBoolean(int key, boolean value) {
        jniSetBoolean(mNativeContext, key, value);
    }

    /**
     * The value is handed to native as is, including null.
     */
    public void setString(int key, String value) {
        jniSetString(mNativeContext, key, value);
    }

}
