/*
 * Click listener that calls dismiss on its AnimatedPopup; ConfirmDialogOkListener reads the popup
 * field directly.
 */
package com.obmelio.jp.musicplayer.dialog;

import android.view.View;

class AnimatedPopupDismissClickListener implements View.OnClickListener {
	final AnimatedPopup popup;
	
	AnimatedPopupDismissClickListener(final AnimatedPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
