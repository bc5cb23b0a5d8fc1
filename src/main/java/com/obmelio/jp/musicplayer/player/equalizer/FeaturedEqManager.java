/*
 * Holds one process-wide manager that starts featured-preset downloads and reports a finished
 * download to a listener. refresh starts a new FeaturedEqDownloader on the first call and whenever
 * the previous one has not completed. getBaseUrl tells the downloader where to fetch, preferring
 * the user setting over the built-in address.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.Context;
import android.preference.PreferenceManager;

import com.obmelio.jp.musicplayer.R;

public  class FeaturedEqManager {

    private final  String baseUrl = "http://featuredeq.download.example/presets/";
    final  String manifestName = "manager.xml";

    Context context = null;
    private static FeaturedEqManager instance = null;

    private FeaturedEqDownloader downloader;

    public static FeaturedEqManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeaturedEqManager(context);
        }
        return instance;
    }

    private FeaturedEqManager(Context context) {
        // Keeps the application context, so the shared instance does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public void refresh() {
        if (downloader == null) {
            downloader = new FeaturedEqDownloader(this);
            downloader.start();
        } else {
            // A completed downloader is not restarted. Instead, the callback, if set, is called
            // with false.
            if (downloader.isCompleted() == true) {
                if (callback != null) {
                    callback.onStateChanged(false);
                }
            } else {
                downloader = new FeaturedEqDownloader(this);
                downloader.start();
            }
        }
    }

    /**
     * Optional, since refresh checks for null before calling it.
     */
    OnToggleListener callback = null;
    public void setCallback(OnToggleListener callback) {
        this.callback = callback;
    }

    /**
     * Where the presets and their manifest are fetched from: the setting key_setting_featured_eq_url,
     * by default the download server's base URL.
     */
    String getBaseUrl() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.key_setting_featured_eq_url), baseUrl);
    }
}
