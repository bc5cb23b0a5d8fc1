/*
 * Lets the skin set a seek bar's images at run time: the thumb directly, and the track as a
 * two-layer drawable built from a background image and a progress image.
 */
package com.obmelio.jp.musicplayer.common;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

/**
 * A SeekBar whose thumb and track come from the skin's images.
 */
public class CustomSeekBar extends SeekBar {

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setThumbDrawable(Drawable thumb) {
		setThumb(thumb);
	}

	/**
	 * The progress image is drawn over the background image up to the current progress.
	 */
	public void setProgressDrawables(Drawable progress, Drawable background) {
		LayerDrawable layers = new LayerDrawable(new Drawable[] {background,
				new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL)});
		// The layer ids let ProgressBar find the background and the clip layer. ProgressBar sets
		// the clip layer's level from the progress, so the progress image is cut off at the
		// current value.
		layers.setId(0, android.R.id.background);
		layers.setId(1, android.R.id.progress);
		setProgressDrawable(layers);
	}
}
