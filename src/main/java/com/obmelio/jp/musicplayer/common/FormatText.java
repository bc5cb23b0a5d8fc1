/*
 * Turns an item's format string into the label shown and decides its colour. The label is the
 * string upper-cased in the US locale, and the colour check matches that label exactly against the
 * list.
 */
package com.obmelio.jp.musicplayer.common;

/**
 * The format column of the list rows, from an item's format string (MimeType: "FLAC", "MP3",
 * "WAV", ...).
 */
public final class FormatText {
	/** Formats that carry more than CD-quality lossy audio: shown in the high-resolution colour. */
	private static final String[] HIGH_RESOLUTION = {"FLAC", "ALAC", "WAV", "AIFF", "DSD"};

	private FormatText() {
	}

	public static String getFormatLabel(String format) {
		return (format == null) ? "" : format.toUpperCase(java.util.Locale.US);
	}

	/**
	 * For example, "flac" becomes "FLAC" and matches, while null becomes "" and never matches.
	 */
	public static boolean isHighResolution(String format) {
		String label = getFormatLabel(format);
		for (String name : HIGH_RESOLUTION) {
			if (name.equals(label)) {
				return true;
			}
		}
		return false;
	}
}
