/*
 * Forwards every click on its view to the activity's collapse method, ignoring which view was
 * clicked.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;

class ActivityClickListener implements View.OnClickListener {
	final MusicPlayerActivity activity;

	ActivityClickListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.collapse();
	}
}
