package com.obmelio.jp.musicplayer.player;

import com.obmelio.IMusicPlayerCallback;
import com.obmelio.MusicPlayer;

/**
 * Maps player events to panel actions.
 */
class PlayerCallback implements IMusicPlayerCallback {
	final PlayerPanel panel;

	PlayerCallback(PlayerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void callback(MusicPlayer player, int event) {

		switch(event) {
		// A state change is forwarded to the optional listener with the player. A track change
		// refreshes the panel. All other events are ignored.
		case MusicPlayer.StateDidChangeNotification:
			PlayerPanel panel = this.panel;
			if (panel.listener != null) {
				panel.listener.onPlayerReady(player);
			}
			break;
		case MusicPlayer.TrackDidChangeNotification:
			this.panel.refresh();
			break;
		default:
			break;
		}
	}
}
