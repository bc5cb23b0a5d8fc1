/*
 * When the popup is dismissed, sets the fragment's activity back to the orientation value captured
 * at construction.
 */
package com.obmelio.jp.musicplayer.player;

import android.widget.PopupWindow;

class OrientationRestorer implements PopupWindow.OnDismissListener {
	final PlayControlFragment fragment;
	final int orientation;

	OrientationRestorer(PlayControlFragment fragment, int orientation) {
		this.fragment = fragment;
		this.orientation = orientation;
	}

	@Override
	public void onDismiss() {
		fragment.getActivity().setRequestedOrientation(this.orientation);
	}

}
