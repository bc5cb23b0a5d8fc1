package com.obmelio.jp.musicplayer.setting;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.obmelio.jp.musicplayer.R;

/**
 * Lazily created cache of four parallel resource arrays, where index n is the same headphone in
 * each. getCount uses types, so the other arrays must be at least as long.
 */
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

    /**
     * Not synchronized. Resources from the first context passed are kept for the process.
     */
    public static HeadphoneCatalog getInstance(Context context) {
        if (instance == null) {
            instance = new HeadphoneCatalog(context.getResources());
        }
        return instance;
    }

    public int getCount() {
        return this.types.length;
    }

    public String getName(int n) {
        return this.names[n];
    }

    /**
     * Same as indexOfType(0). Returns -1 when no entry has type 0.
     */
    public int indexOfDefaultType() {
        int n = 0;
        while (n < this.types.length && this.types[n] != 0) {
            ++n;
        }
        if (n >= this.types.length) {
            n = -1;
        }
        return n;
    }

    /**
     * Returns an empty string, never null, for an unknown type.
     */
    public String getNameForType(int n) {
        String string = "";
        int n2 = this.indexOfType(n);
        if (n2 >= 0) {
            string = this.names[n2];
        }
        return string;
    }

    public String getModel(int n) {
        return this.models[n];
    }

    public Drawable getImage(int n) {
        return this.images.getDrawable(n);
    }

    public int getType(int n) {
        return this.types[n];
    }

    /**
     * First match wins. For example, with types {2,0,5}, type 5 gives 2 and type 7 gives -1.
     */
    public int indexOfType(int n) {
        int n2 = 0;
        while (n2 < this.types.length && this.types[n2] != n) {
            ++n2;
        }
        if (n2 >= this.types.length) {
            n2 = -1;
        }
        return n2;
    }
}
