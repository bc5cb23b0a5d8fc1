package com.obmelio.jp.musicplayer.player.equalizer;

public interface OnToggleListener
{
	/**
	 * Receives the new on/off state each time it changes; as FeaturedEqManager's callback, whether
	 * a refresh changed the featured presets.
	 */
	public void onStateChanged(boolean state);
}
