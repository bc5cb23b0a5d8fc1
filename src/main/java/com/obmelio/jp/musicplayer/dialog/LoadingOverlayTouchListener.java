/*
 * Touch listener that returns true for every event, which consumes it so touches stop at the view
 * it is set on.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.MotionEvent;
import android.view.View;

class LoadingOverlayTouchListener implements View.OnTouchListener {
	final LoadingOverlayView overlay;
	
	LoadingOverlayTouchListener(final LoadingOverlayView overlay) {
		this.overlay = overlay;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
