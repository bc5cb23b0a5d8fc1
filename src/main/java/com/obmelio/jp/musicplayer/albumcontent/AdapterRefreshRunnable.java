package com.obmelio.jp.musicplayer.albumcontent;

import android.widget.ListView;

import com.obmelio.jp.musicplayer.listbase.BaseListAdapter;

/**
 * Holds a first visible position and that row's top offset. For example, position 12 with offset
 * -30 puts row 12 thirty pixels above the list's top edge.
 */
final class AdapterRefreshRunnable implements Runnable {

	final BaseListFragment fragment;

	final BaseListAdapter adapter;

	final ListView listView;

	final int position;

	final int offset;

	AdapterRefreshRunnable(BaseListFragment f, BaseListAdapter a, ListView l, int pos,
			int offs) {
		fragment = f;
		adapter = a;
		listView = l;
		position = pos;
		offset = offs;
	}

	@Override
	public void run() {
		// Refresh adapter's data. View will automatically update.
		adapter.notifyDataSetChanged();
		// Restore the scroll position after a short delay.
		listView.postDelayed(
				new SetSelectionRunnable(this),
				BaseListFragment.DELAY_TIME_SET_SELECTION);
	}
}
