/*
 * Calls onPopupDismissed() on the target fragment when the popup window it listens to closes.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final BaseListFragment sourceFragment;
	final BaseListFragment targetFragment;

	PopupDismissListener(BaseListFragment source, BaseListFragment target) {
		sourceFragment = source;
		targetFragment = target;
	}

	@Override
	public void onDismiss() {
		targetFragment.onPopupDismissed();
	}
}
