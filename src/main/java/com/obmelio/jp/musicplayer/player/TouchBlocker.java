/*
 * Consumes every touch event on its view by returning true, so the view's own touch handling and
 * click dispatch never run.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
	final PlaylistPanel panel;

	TouchBlocker(PlaylistPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
