/*
 * When the timer fires, starts playback on the service's shared player; a null player makes the
 * tick do nothing.
 */
package com.obmelio.jp.musicplayer.player;

import com.obmelio.MusicPlayer;

import java.util.TimerTask;

class PlayTimerTask extends TimerTask {
	final PlaybackScheduler scheduler;

	PlayTimerTask(PlaybackScheduler scheduler) {
        this.scheduler = scheduler;
	}

	@Override
	public void run() {
		MusicPlayer player = MusicPlayerService.sharedPlayer;
		if (player != null) {
			player.play();
		}
	}
}
