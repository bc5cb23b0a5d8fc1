package com.obmelio.jp.musicplayer.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands the bound service to its host, and starts playback there when the host asked for it.
 */
public class PlayerServiceConnection implements ServiceConnection {
	final MusicServiceHost host;

	PlayerServiceConnection(MusicServiceHost host) {
		super();
		this.host = host;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		host.service = ((LocalBinder) service).getService();
		if (host.startOnConnect) {
			host.startOnConnect = false;
			host.handler.post(new PlaybackStartRunnable(host));
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		host.service = null;
	}
}
