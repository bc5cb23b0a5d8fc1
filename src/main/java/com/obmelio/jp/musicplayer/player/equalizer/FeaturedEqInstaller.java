/*
 * Runs after the staging folder in the cache is filled, either by FeaturedEqCopier or by the
 * downloader. install moves each top-level entry into the files directory, removes what is left of
 * the staging folder and has EqualizerManager reload its featured presets. delete is the recursive
 * removal that both steps use.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.Context;

import java.io.File;

/**
 * Moves the featured presets FeaturedEqCopier left in the cache into the preset store, each
 * replacing an installed preset of the same folder name, and has the store read them.
 */
public class FeaturedEqInstaller {
    private final Context context;

    private FeaturedEqInstaller(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One for the context's application; it keeps no state of its own.
     */
    public static FeaturedEqInstaller getInstance(Context context) {
        return new FeaturedEqInstaller(context);
    }

    public void install() {
        File staged = new File(context.getCacheDir(), EqualizerManager.FEATURED_PRESET_DIRECTORY);
        File[] presets = staged.listFiles();
        // With no staging folder there is nothing to install, and the store is not reloaded.
        if (presets == null) {
            return;
        }
        File installed = new File(context.getFilesDir(), EqualizerManager.FEATURED_PRESET_DIRECTORY);
        installed.mkdirs();
        for (File preset : presets) {
            File target = new File(installed, preset.getName());
            // The old folder is removed first, since renameTo does not replace an existing
            // non-empty directory.
            delete(target);
            preset.renameTo(target);
        }
        // Whatever is left in the staging folder is removed with it, so the next run starts empty.
        delete(staged);
        EqualizerManager.getInstance().loadFeaturedPresets();
    }

    static void delete(File file) {
        // listFiles is null for a plain file or a missing path; children are deleted first, so
        // each directory is empty when its own delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
