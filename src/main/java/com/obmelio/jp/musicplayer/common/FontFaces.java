/*
 * Creating an instance loads the asset font into a static field that the static getters read.
 * Before that, English and value text fall back to the default face, and Japanese text always uses
 * it.
 */
package com.obmelio.jp.musicplayer.common;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces of the screens, made once by the application. Latin text and values use the face
 * shipped in the assets; Japanese text uses the system face, which carries the CJK glyphs.
 */
public class FontFaces {
	private static final String LATIN_FONT = "fonts/DejaVuSans.ttf";

	private static Typeface englishTypeface = Typeface.DEFAULT;

	public FontFaces(Context context) {
		// Each new instance loads the asset again and replaces the shared face for every later
		// caller.
		englishTypeface = Typeface.createFromAsset(context.getAssets(), LATIN_FONT);
	}

	public static Typeface getJapaneseTypeface() {
		return Typeface.DEFAULT;
	}

	public static Typeface getEnglishTypeface() {
		return englishTypeface;
	}

	public static Typeface getValueTypeface() {
		return englishTypeface;
	}
}
