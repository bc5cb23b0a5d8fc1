/*
 * Dismisses the popup window passed in at construction; with a null window clicks do nothing. The
 * fragment is stored but never consulted.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {
	final PlayControlFragment fragment;

	final PopupWindow window;

	PopupDismissListener(PlayControlFragment fragment, PopupWindow window) {
		this.fragment = fragment;
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		if (window != null) {
			window.dismiss();
		}
	}
}
