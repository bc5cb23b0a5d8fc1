/*
 * Wires the player screen's queue panel: the close button, a touch listener on the panel itself,
 * and the drag-sort list's drop, remove and item-click listeners. The drop and remove listeners
 * are given this panel, whose adapter stays null until the first prepareShow.
 */
package com.obmelio.jp.musicplayer.player;

import android.view.View;

import com.mobeta.android.dslv.DragSortListView;
import com.obmelio.jp.musicplayer.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The queue over the player screen: drag an entry to move it, fling it aside to remove it, tap it
 * to play it.
 */
class PlaylistPanel {
	final AtomicBoolean pendingRemoval = new AtomicBoolean(false);
	QueueListAdapter adapter = null;
	final DragSortListView listView;

	PlaylistPanel(MusicPlayerActivity activity, View panel) {
		// The player under the panel takes no touch through it.
		panel.setOnTouchListener(new TouchBlocker(this));
		panel.findViewById(R.id.queueCloseButton).setOnClickListener(new CollapseClickListener(activity));
		listView = (DragSortListView) panel.findViewById(R.id.queueListView);
		listView.setDropListener(new QueueDropListener(this));
		listView.setRemoveListener(new QueueRemoveListener(this));
		listView.setOnItemClickListener(new PlaylistItemClickListener(activity));
	}

	/**
	 * Lists the queue as it is now, scrolled to the entry that plays.
	 */
	void prepareShow() {
		// The first showing builds the adapter and registers its observer before setAdapter. Later
		// showings only tell the list that the queue may have changed.
		if (adapter == null) {
			adapter = new QueueListAdapter(listView.getContext());
			adapter.registerDataSetObserver(new AdapterChangeObserver(this));
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.setSelection(AudioFormatUtils.getCurrentTrackIndex());
	}
}
