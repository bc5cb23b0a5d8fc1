/*
 * On each global layout, this listener moves its AnchoredPopup so that a box the size of the
 * anchor view is centred 96 dp below anchorPoint.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.ViewTreeObserver;

import com.obmelio.jp.musicplayer.common.ControlsState;

class PopupPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final AnchoredPopup popup;
	
	PopupPositionListener(final AnchoredPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onGlobalLayout() {
		final int width  = popup.anchorView.getWidth();
		final int height = popup.anchorView.getHeight();
		// For example, width 80, height 60, point (100.7, 50.2) and dpToPx(96) = 192 give x = 100
		// - 40 = 60 and y = 50 + 192 - 30 = 212.
		popup.update( (int) popup.anchorPoint.x - width / 2,
		              (int) popup.anchorPoint.y + ControlsState.dpToPx( 96 ) - height / 2,
		              width, height );
	}
}
