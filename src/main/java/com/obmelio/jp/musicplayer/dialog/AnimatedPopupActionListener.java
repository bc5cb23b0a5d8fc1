/*
 * Click listener that forwards every click to performAction on the AnimatedPopup given at
 * construction.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

class AnimatedPopupActionListener implements View.OnClickListener {
	final AnimatedPopup manager;
	AnimatedPopupActionListener(final AnimatedPopup manager) {
		this.manager = manager;
	}
	
	@Override public void onClick(final View v) {
		manager.performAction();
	}
}
