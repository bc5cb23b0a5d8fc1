/*
 * Seeks the player as the bar's progress changes, but only while the fragment's tracking flag is
 * set. The flag is raised when a touch starts and cleared when it stops, so progress changes
 * outside a touch never seek.
 */
package com.obmelio.jp.musicplayer.player;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	final PlayControlFragment fragment;

	SeekBarChangeListener(PlayControlFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fragment.isTracking()) {
			fragment.getPlayer().seek(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		fragment.setTracking(true);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		fragment.setTracking(false);
	}
}
