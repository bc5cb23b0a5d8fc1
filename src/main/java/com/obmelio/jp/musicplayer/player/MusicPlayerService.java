/*
 * Prepares the shared player when created and hands each binder a reference to itself. Playback
 * starts through a scheduler that delays it, and destroying the service cancels any play still
 * waiting.
 */
package com.obmelio.jp.musicplayer.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.common.AppPreferences;

/**
 * Plays in the background. On creation it sets the engine's player up for audio focus and the
 * media buttons, without which the player does not play, with the stored playback options and
 * the EQ switch as last stored.
 */
public class MusicPlayerService extends Service {
	/**
	 * Set in onCreate; stopPlayback uses it, and the service lifecycle always runs onCreate first.
	 */
	static MusicPlayer sharedPlayer = null;
	private final PlaybackScheduler scheduler = new PlaybackScheduler();

	@Override
	public void onCreate() {
		super.onCreate();
		sharedPlayer = MusicPlayer.getSharedPlayer();
		sharedPlayer.setupRemoteControl(this);
		sharedPlayer.setEqualizerMode(AppPreferences.getInstance().getEqualizerMode());
		AppPreferences.getInstance().applyPlaybackSettings(sharedPlayer);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder(this);
	}

	@Override
	public void onDestroy() {
		scheduler.cancel();
		super.onDestroy();
	}

	/**
	 * Plays the current queue.
	 */
	public void startPlayback() {
		scheduler.schedule();
	}

	/**
	 * Cancels a delayed start first, so a pending play cannot follow the stop.
	 */
	public void stopPlayback() {
		scheduler.cancel();
		sharedPlayer.stop();
	}
}
