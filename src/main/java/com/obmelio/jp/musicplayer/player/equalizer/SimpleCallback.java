package com.obmelio.jp.musicplayer.player.equalizer;

/**
 * Callback with a single onReset method, called after a reset.
 */
public interface SimpleCallback
{
   public void onReset();
}
