/*
 * On click, flips the player's equalizer mode, updates the panel's equalizer display and stores
 * the value in preferences. If the panel has a listener, it is notified.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;

import com.obmelio.jp.musicplayer.common.AppPreferences;

class PanelEqualizerToggleListener implements View.OnClickListener {
	final PlayerPanel panel;

	PanelEqualizerToggleListener(PlayerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		boolean newValue = !panel.getPlayer().getEqualizerMode();
		panel.getPlayer().setEqualizerMode(newValue);
		panel.updateEqualizer(newValue);

		AppPreferences.getInstance().setEqualizerMode(newValue);

		if (panel.listener != null) {
			panel.listener.onEqualizerChanged(newValue);
		}
	}
}
