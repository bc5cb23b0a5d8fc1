/*
 * Watches the playlist adapter and, on each data change, clears the panel's pending-removal flag,
 * which the remove listener raises just before notifying the adapter.
 */
package com.obmelio.jp.musicplayer.player;

import android.database.DataSetObserver;

class AdapterChangeObserver extends DataSetObserver {

	final PlaylistPanel panel;

	AdapterChangeObserver(
			PlaylistPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void onChanged() {
		if (panel.pendingRemoval.get()) {
			panel.pendingRemoval.set(false);
		}
	}

	@Override
	public void onInvalidated() {
	}
}
