package com.obmelio.jp.musicplayer.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps no reference to the binder. Connect and disconnect events have no effect here.
 */
public class PlayerServiceConnection implements ServiceConnection {
	public PlayerServiceConnection() {
		super();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
