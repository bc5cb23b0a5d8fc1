/*
 * Binder that hands the in-process service instance directly to clients that bind and cast to it.
 */
package com.obmelio.jp.musicplayer.player;

import android.os.Binder;

public class LocalBinder extends Binder {
	final MusicPlayerService service;

	public LocalBinder(MusicPlayerService service) {
		this.service = service;
	}

	public MusicPlayerService getService() {
		return service;
	}
}
