/*
 * Removes an item from the queue adapter and raises the panel's pending-removal flag before
 * notifying the adapter. That lets the change observer see the flag and clear it.
 */
package com.obmelio.jp.musicplayer.player;

import com.mobeta.android.dslv.DragSortListView;

class QueueRemoveListener implements DragSortListView.RemoveListener {
	final PlaylistPanel panel;

	QueueRemoveListener(PlaylistPanel panel) {
		this.panel = panel;
	}

	@Override
	public void remove(int index) {
		if (this.panel.adapter != null) {
			this.panel.adapter.removeItem(index);
			this.panel.pendingRemoval.set(true);
			this.panel.adapter.notifyDataSetChanged();
		}
	}
}
