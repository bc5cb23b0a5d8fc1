/*
 * Refreshes the PlaybackHost's current list fragment whenever the back stack changes, so the
 * visible list matches the new stack top.
 */
package com.obmelio.jp.musicplayer.common;

import com.obmelio.jp.musicplayer.albumcontent.BackStackCallback;
import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;

/**
 * コントローラーコールバックアダプタ
 */
class ControllerCallbackAdapter implements BackStackCallback {

	final PlaybackHost mController;
	
	ControllerCallbackAdapter(PlaybackHost controller) {
		mController = controller;
	}

	@Override
	public void onBackStackUpdated() {
		BaseListFragment fragment = mController.getCurrentFragment();
		// getCurrentFragment may return null; then no refresh happens.
		if (fragment != null) {
			fragment.refresh();
		}
	}
}
