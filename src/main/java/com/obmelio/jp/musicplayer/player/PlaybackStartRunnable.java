/*
 * Starts playback on the host's service; the service connection posts this once the service is
 * bound.
 */
package com.obmelio.jp.musicplayer.player;

class PlaybackStartRunnable implements Runnable {
	final MusicServiceHost host;

	PlaybackStartRunnable(MusicServiceHost host) {
		this.host = host;
	}

	@Override
	public void run() {
        host.service.startPlayback();
	}
}
