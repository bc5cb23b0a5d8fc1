/*
 * Receives the new equalizer on/off state each time it is toggled.
 */
package com.obmelio.jp.musicplayer.player;

public interface EqualizerModeListener {
	void onEqualizerModeChanged(boolean equalizerMode);
}
