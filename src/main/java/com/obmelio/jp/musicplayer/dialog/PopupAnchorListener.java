/*
 * Global layout listener that repositions its AnchoredPopup, at the anchor view's own size,
 * centred on anchorPoint shifted down by 96 dp.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.ViewTreeObserver;

import com.obmelio.jp.musicplayer.common.ControlsState;

class PopupAnchorListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final AnchoredPopup popup;
	
	PopupAnchorListener(final AnchoredPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onGlobalLayout() {
		final int width  = popup.anchorView.getWidth();
		final int height = popup.anchorView.getHeight();
		// For example, an anchor of 200x100 px at point (300, 400), with dpToPx(96) returning 144,
		// gives update(200, 494, 200, 100); the point's coordinates are truncated to int.
		popup.update( (int) popup.anchorPoint.x - width / 2,
		              (int) popup.anchorPoint.y + ControlsState.dpToPx( 96 ) - height / 2,
		              width, height );
	}
}
