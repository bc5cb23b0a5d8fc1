/*
 * A one-method callback, run with no arguments, to signal an action.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

public interface ActionCallback {
    public void onAction();
}
