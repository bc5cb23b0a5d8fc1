/*
 * Lets the action-bar click listeners call the screen's close, queue and menu actions.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;

/**
 * The actions of the player screen's action-bar buttons.
 */
interface PlaybackControls {
	void onPrimaryAction();

	void onSecondaryAction(View view);

	void onTertiaryAction(View view);
}
