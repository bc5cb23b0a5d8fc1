/*
 * Frame view that holds the inflated dialog_load_progress layout, gives it the skin's shadow color
 * as background, and consumes every touch on it, so views beneath it get none.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.SkinManager;

public class LoadingOverlayView extends FrameLayout {
	private Context context;
	
	public LoadingOverlayView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView() {
		// The layout is inflated with a null parent, so the root's XML layout params are dropped,
		// and addView then applies the frame's default params.
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_load_progress, null);
		view.setBackgroundColor(SkinManager.getShadowColor());
		view.setOnTouchListener(new LoadingOverlayTouchListener(this));
		this.addView(view);
	}
}
