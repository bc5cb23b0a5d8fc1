/*
 * Holds parallel arrays of headphone names, models, numeric types and images loaded from app
 * resources, all indexed by the same position. One instance is created lazily and reused
 * afterwards. Lookups by type scan the type array linearly and return the first match, or -1 when
 * there is none.
 */
package com.obmelio.jp.musicplayer.setting;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.obmelio.jp.musicplayer.R;

public class HeadphoneCatalog {
    private static final int defaultType = 0;
    private static HeadphoneCatalog instance = null;
    private int[] types;
    private String[] models;
    private String[] names;
    private TypedArray images;

    private HeadphoneCatalog(Resources resources) {
        this.names = resources.getStringArray(R.array.HeadphoneNames);
        this.models = resources.getStringArray(R.array.HeadphoneModels);
        this.types = resources.getIntArray(R.array.HeadphoneTypes);
        this.images = resources.obtainTypedArray(R.array.HeadphoneImages);
    }

    public static HeadphoneCatalog getInstance(Context context) {
        // Only the first call's context is used; later calls return the cached instance whatever
        // context they pass.
        if (instance == null) {
            instance = new HeadphoneCatalog(context.getResources());
        }
        return instance;
    }

    public int getCount() {
        return this.types.length;
    }

    public String getName(int index) {
        return this.names[index];
    }

    /**
     * Performs the same search as indexOfType(0). For types {2, 0, 0} it returns 1, and it returns
     * -1 when no zero appears.
     */
    public int indexOfDefaultType() {
        int index = 0;
        while (index < this.types.length && this.types[index] != 0) {
            ++index;
        }
        if (index >= this.types.length) {
            index = -1;
        }
        return index;
    }

    public String getNameForType(int type) {
        // An unknown type yields an empty string rather than an exception.
        String name = "";
        int index = this.indexOfType(type);
        if (index >= 0) {
            name = this.names[index];
        }
        return name;
    }

    public String getModel(int index) {
        return this.models[index];
    }

    public Drawable getImage(int index) {
        return this.images.getDrawable(index);
    }

    public int getType(int index) {
        return this.types[index];
    }

    public int indexOfType(int type) {
        int index = 0;
        while (index < this.types.length && this.types[index] != type) {
            ++index;
        }
        if (index >= this.types.length) {
            index = -1;
        }
        return index;
    }
}
