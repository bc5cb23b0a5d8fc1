/*
 * Callbacks from the player panel: player readiness, play and pause requests, and equalizer
 * toggles.
 */
package com.obmelio.jp.musicplayer.player;

import com.obmelio.MusicPlayer;

public interface PanelListener {
	void onPlayerReady(MusicPlayer player);

	void onPause();
	void onPlay();
	void onEqualizerChanged(boolean enabled);
}
