package com.obmelio.jp.musicplayer.player.equalizer;

public interface OnToggleListener
{
	/**
	 * Receives the new on/off state each time it changes.
	 */
	public void onStateChanged(boolean state);
}
