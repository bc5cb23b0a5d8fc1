/*
 * Stops playback on the host's service, which must be bound and non-null when this runs.
 */
package com.obmelio.jp.musicplayer.player;

class PlaybackStopRunnable implements Runnable {
	final MusicServiceHost host;

	PlaybackStopRunnable(MusicServiceHost host) {
		this.host = host;
	}

	@Override
	public void run() {
        host.service.stopPlayback();
	}
}
