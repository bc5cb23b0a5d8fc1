/*
 * Dialog button listener whose onClick is empty, so the chosen button has no effect of its own.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.content.DialogInterface;

class SlidingPopupNoOpListener implements DialogInterface.OnClickListener {
	final AnimatedPopup popup;
	
	SlidingPopupNoOpListener(final AnimatedPopup popup) {
		this.popup = popup;
	}
	
	@Override public void onClick(final DialogInterface dialog, final int which) {
	}
}
