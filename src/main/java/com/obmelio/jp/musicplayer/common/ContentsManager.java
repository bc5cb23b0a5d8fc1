/*
 * Hands the application context, never the caller's activity, to AlbumartFinder.load.
 */
package com.obmelio.jp.musicplayer.common;

import android.content.Context;

import com.obmelio.AlbumartFinder;

/**
 * Prepares what the library screens read besides the database, once the database is open: the
 * album art the media store knows.
 */
public class ContentsManager {
	public void initialize(Context context) {
		AlbumartFinder.load(context.getApplicationContext());
	}
}
