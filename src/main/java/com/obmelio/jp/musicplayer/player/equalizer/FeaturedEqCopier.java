/*
 * Recursively copies an asset folder into the cache directory under the same relative path, and
 * turns any IOException into an IllegalStateException that names the folder. copyAsset treats a
 * path with listed children as a folder and recurses into it; any other path is opened and
 * streamed as a file.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the featured presets that ship in the assets to the cache, where FeaturedEqInstaller
 * takes them from. It runs off the main thread.
 */
public class FeaturedEqCopier {
    private final Context context;

    private FeaturedEqCopier(Context context) {
        // Only the application context is kept, so an Activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    /**
     * One for the context's application; it keeps no state of its own.
     */
    public static FeaturedEqCopier getInstance(Context context) {
        return new FeaturedEqCopier(context);
    }

    /**
     * Copies the asset folder with everything under it; a failed copy throws.
     */
    public void copy(String folder) {
        try {
            copyAsset(context.getAssets(), folder, new File(context.getCacheDir(), folder));
        } catch (IOException e) {
            throw new IllegalStateException("featured EQ copy failed: " + folder, e);
        }
    }

    private static void copyAsset(AssetManager assets, String path, File target) throws IOException {
        String[] names = assets.list(path);
        // AssetManager.list gives an empty array for a file, so a file and an empty folder look
        // the same here; an empty folder then fails at open.
        if (names != null && names.length > 0) {
            for (String name : names) {
                copyAsset(assets, path + "/" + name, new File(target, name));
            }
            return;
        }
        // Parent folders are created as the copy reaches each file, so the target tree needs no
        // setup beforehand.
        target.getParentFile().mkdirs();
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the asset, which ends the loop.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
    }
}
