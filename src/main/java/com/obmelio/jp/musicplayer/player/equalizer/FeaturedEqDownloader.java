/*
 * Runs one fetch on its own thread. It downloads the manifest, parses its revision and items, and
 * compares the revision with the one in the manifest already in the files directory. On a new
 * revision every preset file and help page is written into the cache staging folder, the manifest
 * last, and FeaturedEqInstaller moves it all into place and reloads the store. Any failure wipes
 * the staging folder instead. Either way the outcome is posted to the main thread, and the
 * manager's callback is read only when the post runs.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * One download of the featured presets. The manager's manifest under its base URL lists them:
 * <pre>
 * &lt;featured_eq&gt;
 *   &lt;revision&gt;1&lt;/revision&gt;
 *   &lt;item id="3"&gt;&lt;path&gt;Warm&lt;/path&gt;&lt;flag&gt;en ja&lt;/flag&gt;&lt;/item&gt;
 * &lt;/featured_eq&gt;
 * </pre>
 * Each item is a folder under the base URL holding the preset file named after it (Warm/Warm.plist)
 * and a help page for each language its flag names (Warm/en.html); other elements are skipped. A
 * manifest of another revision than the one last installed has its presets fetched, in id order,
 * and installed with the manifest; then the manager's callback hears, on the main thread, whether
 * the featured presets changed.
 */
class FeaturedEqDownloader extends Thread {
    /**
     * Applies separately to connecting and to each read, in milliseconds.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private final FeaturedEqManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is set on this thread and read from others through isCompleted.
     */
    private volatile boolean completed = false;

    FeaturedEqDownloader(FeaturedEqManager manager) {
        this.manager = manager;
    }

    /**
     * Whether the download ran to its end, with or without new presets.
     */
    boolean isCompleted() {
        return completed;
    }

    @Override
    public void run() {
        // Stays false on failure and when the revision is unchanged; only a finished install sets
        // it.
        boolean changed = false;
        File staged = new File(manager.context.getCacheDir(), EqualizerManager.FEATURED_PRESET_DIRECTORY);
        File installed = new File(manager.context.getFilesDir(), EqualizerManager.FEATURED_PRESET_DIRECTORY);
        try {
            byte[] manifest = download(manager.manifestName);
            List<EqPreset> presets = new ArrayList<EqPreset>();
            String revision = read(new ByteArrayInputStream(manifest), presets);
            // readRevision gives null when nothing is installed yet, and read never returns null,
            // so a first run always fetches.
            if (!revision.equals(readRevision(new File(installed, manager.manifestName)))) {
                Collections.sort(presets, new AscendingIdComparator(this));
                for (EqPreset preset : presets) {
                    String folder = preset.getName();
                    save(download(folder + "/" + folder + EqConstants.kEqSettingFilePrefix),
                            new File(staged, folder + "/" + folder + EqConstants.kEqSettingFilePrefix));
                    // The flag is split on single spaces: "en ja" fetches en.html and ja.html, and
                    // the empty pieces left by doubled spaces are skipped.
                    for (String language : preset.getDetail().split(" ")) {
                        if (!language.isEmpty()) {
                            save(download(folder + "/" + language + ".html"), new File(staged, folder + "/" + language + ".html"));
                        }
                    }
                }
                // The manifest is staged with the presets so the install moves it into the files
                // directory, where the next run's readRevision finds it.
                save(manifest, new File(staged, manager.manifestName));
                FeaturedEqInstaller.getInstance(manager.context).install();
                changed = true;
            }
            // Set even when nothing changed, so isCompleted tells a finished check apart from a
            // failed one.
            completed = true;
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            // A missing item id makes parseInt throw a NumberFormatException, which is caught here
            // as a RuntimeException; the half-staged files are removed so a later install cannot
            // pick them up.
            FeaturedEqInstaller.delete(staged);
        }
        final boolean result = changed;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A callback cleared while the download ran means the result is dropped.
                if (manager.callback != null) {
                    manager.callback.onStateChanged(result);
                }
            }
        });
    }

    /**
     * The file under the base URL; anything but 200 OK throws.
     */
    private byte[] download(String path) throws IOException {
        // The path is appended to getBaseUrl as it is, with no separator added.
        HttpURLConnection connection = (HttpURLConnection) new URL(manager.getBaseUrl() + path).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(path + ": HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            // Runs on every exit, including the non-200 throw.
            connection.disconnect();
        }
    }

    private static void save(byte[] data, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * The revision of the manifest installed last; null when there is none.
     */
    private String readRevision(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // Uses the same parser as a download, with the items going to a throwaway list; any
            // failure, including a missing file, counts as no revision.
            return read(in, new ArrayList<EqPreset>());
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Adds the manifest's items to the list and returns its revision; a manifest without one
     * throws.
     */
    private String read(InputStream in, List<EqPreset> items) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        String revision = null;
        int id = 0;
        String path = null;
        String flag = "";
        // Nesting is not checked, so a path or flag element outside an item still sets the pending
        // values.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                switch (kind(parser.getName())) {
                case REVISION:
                    // A later revision element replaces an earlier one.
                    revision = parser.nextText().trim();
                    break;
                case ITEM:
                    id = Integer.parseInt(parser.getAttributeValue(null, "id"));
                    // path and flag are reset at each item start, so an item without them gets
                    // null and "" rather than the previous item's values.
                    path = null;
                    flag = "";
                    break;
                case PATH:
                    path = parser.nextText().trim();
                    break;
                case FLAG:
                    flag = parser.nextText().trim();
                    break;
                default:
                    break;
                }
            } else if (event == XmlPullParser.END_TAG && kind(parser.getName()) == EqSortField.ITEM) {
                // The item is added at its closing tag; items.size() before the add is its place
                // in manifest order, 0 for the first.
                items.add(new EqPreset(this, id, items.size(), path, flag));
            }
        }
        if (revision == null) {
            throw new XmlPullParserException("no revision");
        }
        return revision;
    }

    private static EqSortField kind(String tag) {
        try {
            // Locale.US keeps upper-casing independent of locale: under a Turkish default, "item"
            // would become İTEM and match nothing.
            return EqSortField.valueOf(tag.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            // Unknown tags map to ELSE and are ignored by read.
            return EqSortField.ELSE;
        }
    }
}
