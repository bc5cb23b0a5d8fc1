/*
 * Loads, sorts, stores and deletes equalizer presets kept as XML property lists, and holds the
 * current setting. initialize must run before getInstance, which otherwise returns null. Reads
 * parse each file with readValue into nested maps, lists, strings and numbers, then copy each key
 * onto EqPresetData's public field of that name by reflection; writes go the other way through
 * writeValue, with keys in name order. The instance methods are synchronized, but the setting and
 * lists they return are the live objects.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The store of equalizer presets, one per process. User presets are ".plist" files in
 * Customer_EQ, beside the current setting ".eq"; featured presets are folders of ".plist" files in
 * Featured_EQ. A preset file is an XML property list whose keys are EqPresetData's field names.
 */
public class EqualizerManager {
    static final String USER_PRESET_DIRECTORY = "Customer_EQ";
    static final String FEATURED_PRESET_DIRECTORY = "Featured_EQ";

    private static EqualizerManager instance = null;

    private final File userDirectory;
    private final File featuredDirectory;
    /**
     * The favourite presets by preset id; they sort first.
     */
    final Map<String, EqPresetData> favoritePresets = new HashMap<String, EqPresetData>();
    /**
     * The user presets, kept sorted by loadPresets and storePreset.
     */
    List<EqPresetData> presets = new ArrayList<EqPresetData>();
    private List<EqPresetData> featuredSettings = new ArrayList<EqPresetData>();
    /**
     * Null until loadPresets or setEqSetting runs.
     */
    private EqPresetData eqSetting = null;

    private EqualizerManager(Context context) {
        userDirectory = new File(context.getFilesDir(), USER_PRESET_DIRECTORY);
        featuredDirectory = new File(context.getFilesDir(), FEATURED_PRESET_DIRECTORY);
    }

    public static void initialize(Context context) {
        // Keeps only the application context. A later call replaces the instance along with
        // everything it has loaded.
        instance = new EqualizerManager(context.getApplicationContext());
    }

    public static EqualizerManager getInstance() {
        return instance;
    }

    /**
     * Reads the user presets, favourites first and then by artist and name, and the current
     * setting; with no current setting stored, it is Flat.
     */
    public synchronized void loadPresets() {
        List<EqPresetData> list = readPresets(userDirectory);
        Collections.sort(list, new FavoriteThenNameComparator(this));
        presets = list;
        // The current-setting file is read on its own; readPresets takes only files whose names
        // end in kEqSettingFilePrefix.
        EqPresetData setting = readPreset(new File(userDirectory, EqConstants.kCurrentSettingFileName));
        eqSetting = (setting != null) ? setting : createFlat();
    }

    /**
     * Reads the featured presets, one folder each, in display order.
     */
    public synchronized void loadFeaturedPresets() {
        List<EqPresetData> list = new ArrayList<EqPresetData>();
        // listFiles gives null when the folder is missing, which leaves the list empty; an entry
        // that is a plain file lists as null too and adds nothing.
        File[] folders = featuredDirectory.listFiles();
        if (folders != null) {
            for (File folder : folders) {
                for (EqPresetData data : readPresets(folder)) {
                    // Remembered so that deleteFeaturedPreset can remove the whole folder.
                    data.directoryPath = folder.getPath();
                    list.add(data);
                }
            }
        }
        Collections.sort(list, new AscendingOrderComparator(this));
        featuredSettings = list;
    }

    public synchronized EqPresetData getEqSetting() {
        return eqSetting;
    }

    public synchronized List<EqPresetData> getFeaturedSettings() {
        return featuredSettings;
    }

    /**
     * The type of the current setting: EqConstants.kEQTypeUserPreset or kEQTypeArtistPreset.
     */
    public synchronized int getMode() {
        // eqType is nullable: a setting with no type, or no setting at all, counts as a user
        // preset.
        return (eqSetting != null && eqSetting.eqType != null) ? eqSetting.eqType : EqConstants.kEQTypeUserPreset;
    }

    /**
     * Makes a copy of the preset the current setting, and stores it.
     */
    public synchronized EqPresetData selectPreset(EqPresetData preset) {
        // A copy, so edits to the returned setting do not reach the preset in the list, apart from
        // the lists they share.
        setEqSetting(copy(preset));
        return eqSetting;
    }

    /**
     * The setting in use from now on, stored in ".eq".
     */
    public synchronized void setEqSetting(EqPresetData setting) {
        eqSetting = setting;
        // writePreset throws IllegalStateException if the write fails, and by then the in-memory
        // setting has already been replaced.
        writePreset(new File(userDirectory, EqConstants.kCurrentSettingFileName), setting);
    }

    /**
     * Stores a user preset; one with no file yet gets a new id and a file of that name.
     */
    public synchronized void storePreset(EqPresetData preset) {
        // A preset with no file path is new: it gets a random UUID as its id and a file named id
        // plus kEqSettingFilePrefix in the user folder, and it is added to the list once. Later
        // calls rewrite that file in place, and the list is sorted again because the name or
        // favourite state may have changed.
        if (preset.filePath == null) {
            preset.eqId = UUID.randomUUID().toString();
            preset.filePath = new File(userDirectory, preset.eqId + EqConstants.kEqSettingFilePrefix).getPath();
            presets.add(preset);
        }
        writePreset(new File(preset.filePath), preset);
        Collections.sort(presets, new FavoriteThenNameComparator(this));
    }

    public synchronized void deletePreset(EqPresetData preset) {
        new File(preset.filePath).delete();
        presets.remove(preset);
    }

    /**
     * Deletes the featured preset with its folder.
     */
    public synchronized void deleteFeaturedPreset(EqPresetData preset) {
        FeaturedEqInstaller.delete(new File(preset.directoryPath));
        featuredSettings.remove(preset);
    }

    /**
     * A copy of the preset's fields; lists are shared, and replaced rather than changed.
     */
    static EqPresetData copy(EqPresetData preset) {
        EqPresetData copy = new EqPresetData();
        try {
            // getFields covers only public fields, the same set readPreset and writePreset use, so
            // a copy carries everything a file would.
            for (Field field : EqPresetData.class.getFields()) {
                field.set(copy, field.get(preset));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }

    static EqPresetData createFlat() {
        EqPresetData flat = new EqPresetData();
        flat.eqId = EqConstants.kEqPresetameFlat;
        flat.presetName = EqConstants.kEqPresetameFlat;
        flat.eqType = EqConstants.kEQTypeUserPreset;
        flat.numPoints = 2;
        // Both ends are at the same level, so the curve is a straight line at 0; 32000 is 31.25
        // doubled ten times.
        flat.points = Arrays.asList(Arrays.asList(31.25f, 0.0f), Arrays.asList(32000.0f, 0.0f));
        return flat;
    }

    private static List<EqPresetData> readPresets(File folder) {
        List<EqPresetData> list = new ArrayList<EqPresetData>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only names ending in kEqSettingFilePrefix are parsed; other files, and those
                // that fail to parse, are skipped.
                EqPresetData data = file.getName().endsWith(EqConstants.kEqSettingFilePrefix) ? readPreset(file) : null;
                if (data != null) {
                    list.add(data);
                }
            }
        }
        return list;
    }

    /**
     * The preset in the file; null when the file is missing or not a property list. Keys the data
     * has no field for, or values of another type, are left out.
     */
    private static EqPresetData readPreset(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // The first nextTag reaches the root plist tag and the second the dict within it; a
            // root value that is not a dict fails the cast and gives null.
            parser.nextTag();
            parser.nextTag();
            Map<?, ?> values = (Map<?, ?>) readValue(parser);
            EqPresetData data = new EqPresetData();
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                try {
                    // The field type must match what readValue made: an integer element gives
                    // Integer and a real gives Float, so a field of another type throws
                    // IllegalArgumentException and keeps its default.
                    EqPresetData.class.getField((String) entry.getKey()).set(data, entry.getValue());
                } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
                    // not part of the preset data
                }
            }
            // Set after the fields, so a filePath key in the file never wins; storePreset uses
            // this path to rewrite the same file.
            data.filePath = file.getPath();
            return data;
        } catch (IOException | XmlPullParserException | ClassCastException | NumberFormatException e) {
            return null;
        }
    }

    /**
     * Writes the preset as readPreset reads it; its file path is not written. A failed write
     * throws.
     */
    private static void writePreset(File file, EqPresetData data) {
        Map<String, Object> values = new TreeMap<String, Object>();
        // Creates the folder if it is missing before the file is opened.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            for (Field field : EqPresetData.class.getFields()) {
                // Null fields and filePath are left out, so reading the file back leaves those
                // fields null and sets filePath from the file read.
                if (field.get(data) != null && !field.getName().equals("filePath")) {
                    values.put(field.getName(), field.get(data));
                }
            }
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            xml.startDocument("UTF-8", null);
            xml.startTag(null, "plist").attribute(null, "version", "1.0");
            writeValue(xml, values);
            xml.endTag(null, "plist");
            xml.endDocument();
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException("EQ preset not stored: " + file, e);
        }
    }

    private static void writeValue(XmlSerializer xml, Object value) throws IOException {
        if (value instanceof Map) {
            xml.startTag(null, "dict");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                xml.startTag(null, "key").text((String) entry.getKey()).endTag(null, "key");
                writeValue(xml, entry.getValue());
            }
            xml.endTag(null, "dict");
        } else if (value instanceof List) {
            xml.startTag(null, "array");
            for (Object element : (List<?>) value) {
                writeValue(xml, element);
            }
            xml.endTag(null, "array");
        } else if (value instanceof Boolean) {
            // A Boolean becomes an empty element named true or false, as readValue expects.
            xml.startTag(null, value.toString()).endTag(null, value.toString());
        } else {
            // 3 becomes an integer element with text 3, and 31.25f a real with text 31.25; any
            // other type is written as its toString text in a string element.
            String tag = (value instanceof Integer) ? "integer" : (value instanceof Float) ? "real" : "string";
            xml.startTag(null, tag).text(value.toString()).endTag(null, tag);
        }
    }

    /**
     * The value whose start tag the parser is on: dict, array, string, integer, real, true, false.
     */
    private static Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Each branch returns with the parser on the value's end tag, which lets the dict and
        // array loops call nextTag to reach the next element.
        String tag = parser.getName();
        if ("dict".equals(tag)) {
            Map<String, Object> map = new HashMap<String, Object>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                // nextText reads the key and stops on its end tag, and nextTag then moves to the
                // value's start tag.
                String key = parser.nextText();
                parser.nextTag();
                map.put(key, readValue(parser));
            }
            return map;
        }
        if ("array".equals(tag)) {
            List<Object> list = new ArrayList<Object>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                list.add(readValue(parser));
            }
            return list;
        }
        if ("true".equals(tag) || "false".equals(tag)) {
            parser.nextTag();
            return Boolean.valueOf(tag);
        }
        // The text is trimmed before parsing; a malformed number throws NumberFormatException,
        // which readPreset turns into null.
        String text = parser.nextText().trim();
        if ("integer".equals(tag)) {
            return Integer.valueOf(text);
        }
        if ("real".equals(tag)) {
            return Float.valueOf(text);
        }
        return text;
    }
}
