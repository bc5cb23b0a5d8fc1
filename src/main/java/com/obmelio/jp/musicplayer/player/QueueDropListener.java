/*
 * Handles drag-and-drop in the queue list. An item moves only when the adapter exists and accepts
 * the target position, and then the list is refreshed.
 */
package com.obmelio.jp.musicplayer.player;

import com.mobeta.android.dslv.DragSortListView;

class QueueDropListener implements DragSortListView.DropListener {
	final PlaylistPanel panel;

	QueueDropListener(PlaylistPanel panel) {
		this.panel = panel;
	}

	@Override
	public void drop(int from, int to) {
		if ((this.panel.adapter != null) && this.panel.adapter.canDropAt(to)) {
			this.panel.adapter.moveItem(from, to);
			this.panel.adapter.notifyDataSetChanged();
		}
	}
}
