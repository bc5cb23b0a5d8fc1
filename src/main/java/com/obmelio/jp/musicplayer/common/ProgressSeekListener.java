/*
 * Applies every seek-bar progress change to the VolumeBar at once; fromUser is ignored, so
 * progress set in code is applied too.
 */
package com.obmelio.jp.musicplayer.common;

import android.widget.SeekBar;

/**
 * シークバーアクションリスナー
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

	final VolumeBar mOwner;
	
	ProgressSeekListener(VolumeBar owner) {
		mOwner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// シークされた音量を反映
		mOwner.applyVolume(progress);
	}

	/**
	 * No work on touch start or stop, since volume is already applied at each progress step.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
