package com.obmelio.jp.musicplayer.player;

import com.obmelio.IMusicPlayerCallback;
import com.obmelio.MusicPlayer;

/**
 * Maps player state codes to panel actions.
 */
class PlayerCallback implements IMusicPlayerCallback {
	final PlayerPanel panel;

	PlayerCallback(PlayerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void callback(MusicPlayer player, int state) {

		switch(state) {
		// State 0 is forwarded to the optional listener with the player. State 1 refreshes the
		// panel. All other states are ignored.
		case 0:
			PlayerPanel panel = this.panel;
			if (panel.listener != null) {
				panel.listener.onPlayerReady(player);
			}
			break;
		case 1:
			this.panel.refresh();
			break;
		default:
			break;
		}
	}
}
