/*
 * Shared state between the player screen and its service connection.
 */
package com.obmelio.jp.musicplayer.player;

import android.os.Handler;

/**
 * A screen's hold on the playback service, set while the service is bound.
 */
class MusicServiceHost {
	MusicPlayerService service = null;
	/**
	 * Set when the screen opens to play the queue its opener has just set: playback starts as soon
	 * as the service is bound.
	 */
	boolean startOnConnect = false;
	/**
	 * Tied to the looper of the thread that builds the host.
	 */
	final Handler handler = new Handler();
}
