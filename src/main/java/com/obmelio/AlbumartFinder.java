/*
 * Caches album-art URIs from the device's MediaStore albums and answers lookups by artist and
 * album. load queries the albums table, builds a fresh map and swaps it in through a static
 * AtomicReference, so findAlbumartUri sees either the old map or the whole new one. Until load has
 * stored a map, every lookup returns an empty string.
 */
package com.obmelio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class AlbumartFinder {
    private static AtomicReference<Map<String, String>> mUriMap = new AtomicReference<Map<String, String>>(new HashMap<String, String>());
    /**
     * This order fixes the cursor indexes used in load: 0 is artist, 1 is album and 2 is the art
     * URI.
     */
    private static final String[] kAlbumProjection = new String[]{"artist", "album", "album_art"};

    @NonNull
    public static String findAlbumartUri(String artistName, String albumName) {
        // Uses the same key rule as load: a null artist becomes empty, so (null, "B") gives "_B"
        // and ("A", "B") gives "A_B".
        String key = (artistName == null ? "" : artistName) + "_" + albumName;
        String uriStr = mUriMap.get().get(key);
        if(uriStr == null) uriStr = "";
        return uriStr;
    }

    public static void load(Context context) {
        if(context != null) {
            ContentResolver cr = context.getContentResolver();
            if(cr != null) {
                try {
                    Cursor cursor = cr.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, kAlbumProjection, null, null, null);
                    if(cursor != null) {
                        try {
                            if(cursor.moveToFirst()) {
                                HashMap<String, String> uriMap = new HashMap<>();
                                do {
                                    String uri = cursor.getString(2);
                                    if(uri != null) {
                                        String album = cursor.getString(1);
                                        // Rows with no art URI or no album name are skipped, and
                                        // for duplicate keys the later row wins.
                                        if(album != null && !album.isEmpty()) {
                                            String artist = cursor.getString(0);
                                            String key = (artist == null ? "" : artist) + "_" + album;
                                            uriMap.put(key, uri);
                                        }
                                    }
                                } while(cursor.moveToNext());
                                // An empty cursor never reaches this line, so the previous map
                                // stays in use.
                                mUriMap.set(uriMap);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                } catch(SQLiteDiskIOException ex) {
                    Log.d("AlbumartFinder", "SQLiteDiskIOException is caught");
                } catch(Exception ignored) {}
            }
        }
    }
}
