/*
 * On click, flips the player's equalizer mode and then mirrors the new value into the fragment's
 * display and the stored preferences. If a mode listener is set, it is told as well. The new value
 * comes from the player's current mode, not from the button state.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;

import com.obmelio.jp.musicplayer.common.AppPreferences;

class EqualizerToggleListener implements View.OnClickListener {
	final PlayControlFragment fragment;

	EqualizerToggleListener(PlayControlFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		boolean newValue = !fragment.getPlayer().getEqualizerMode();
		fragment.getPlayer().setEqualizerMode(newValue);
		fragment.updateEqualizerState(newValue);
		AppPreferences.getInstance().setEqualizerMode(newValue);
		if (fragment.equalizerListener != null) {
			fragment.equalizerListener
					.onEqualizerModeChanged(newValue);
		}
	}
}
