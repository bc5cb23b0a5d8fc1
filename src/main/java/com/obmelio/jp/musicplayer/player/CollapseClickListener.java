/*
 * Each click first disables the activity's controls and then asks the activity to refresh its
 * overlays.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;

class CollapseClickListener implements View.OnClickListener {
	final MusicPlayerActivity activity;

	CollapseClickListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setControlsEnabled(false);
		activity.refreshOverlays();

	}
}
