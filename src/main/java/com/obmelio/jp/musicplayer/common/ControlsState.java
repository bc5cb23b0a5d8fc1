/*
 * Keeps static screen values that views read without a context. init takes the display density
 * that dpToPx uses, while the screen size, scaled density and animation flag each come from their
 * own setter. The other helpers are stateless: they read the version code, open a link, turn
 * missing text into the unknown placeholder, spot Japanese characters and decode artwork.
 */
package com.obmelio.jp.musicplayer.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.obmelio.jp.musicplayer.R;

/**
 * Screen metrics and shared helpers for the controls. The metrics are set once by the application
 * at start.
 */
public final class ControlsState {
	/**
	 * Density starts at 1, so dpToPx returns dp unchanged until init runs. The screen size reads
	 * as 0 until it is set.
	 */
	private static float density = 1.0f;
	private static float scaledDensity = 1.0f;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	/**
	 * Volatile, so a write on one thread is seen by reads on any other.
	 */
	private static volatile boolean animating = false;

	private ControlsState() {
	}

	/**
	 * Takes the display density that dpToPx converts with.
	 */
	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static void setScaledDensity(float value) {
		scaledDensity = value;
	}

	public static void setScreenWidth(int value) {
		screenWidth = value;
	}

	public static void setScreenHeight(int value) {
		screenHeight = value;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int dpToPx(int dp) {
		// Rounded to the nearest pixel: 3 dp at density 1.5 is 4.5, which rounds to 5 px.
		return Math.round(dp * density);
	}

	public static void setAnimating(boolean value) {
		animating = value;
	}

	/**
	 * The installed package's version code; 0 when the package cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static void openUrl(Context context, int urlResId) {
		openUrl(context, context.getString(urlResId));
	}

	/**
	 * Opens the page in the browser, in a task of its own.
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the browser. With no
		// app to handle the link, startActivity throws ActivityNotFoundException, and it is not
		// caught here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The text as a view shows it: a missing value (null or empty) shows as the placeholder.
	 */
	public static String toDisplayText(Context context, String text) {
		return (text == null || text.isEmpty()) ? context.getString(R.string.ONKUnknownText) : text;
	}

	/**
	 * True when the text holds kana, kanji or full-width characters, which take the Japanese face
	 * and size.
	 */
	public static boolean isJapanese(Context context, String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Each char is tested against the ranges: 'A' (0x41) matches none, while 'あ' (0x3042)
			// falls in the first, and one such char anywhere is enough. Characters outside the
			// Basic Multilingual Plane arrive as surrogate chars, which lie outside every range.
			if ((c >= 0x3000 && c <= 0x30ff) || (c >= 0x3400 && c <= 0x9fff)
					|| (c >= 0xf900 && c <= 0xfaff) || (c >= 0xff00 && c <= 0xffef)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Album art from an image file; null when there is no path or the file cannot be decoded.
	 */
	public static Drawable loadArtwork(FragmentActivity activity, String path) {
		if (path == null || path.isEmpty()) {
			return null;
		}
		// Decodes at full size, with no sampling and no caching, unlike the list thumbnails.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return (bitmap == null) ? null : new BitmapDrawable(activity.getResources(), bitmap);
	}
}
