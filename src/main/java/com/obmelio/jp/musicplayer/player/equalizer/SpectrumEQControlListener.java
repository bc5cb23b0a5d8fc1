package com.obmelio.jp.musicplayer.player.equalizer;

/**
 * Listener notified when a spectrum control is enabled or disabled.
 */
public interface SpectrumEQControlListener
{
   public void onEnabledChanged(boolean enabled);
}
