package com.obmelio.jp.musicplayer.albumcontent;

import android.widget.ListView;

import com.obmelio.jp.musicplayer.listbase.BaseListAdapter;

/**
 * Works like AdapterRefreshRunnable but goes back to the first row instead of a saved position.
 * fragment is stored but not used here.
 */
final class AdapterResetRunnable implements Runnable {

	final BaseListFragment fragment;

	final BaseListAdapter adapter;

	final ListView listView;

	AdapterResetRunnable(BaseListFragment f, BaseListAdapter a, ListView l) {
		fragment = f;
		adapter = a;
		listView = l;
	}

	@Override
	public void run() {
		// Refresh adapter's data. View will automatically update.
		adapter.notifyDataSetChanged();
		// Scroll back to the top after a short delay.
		listView.postDelayed(
				new SelectFirstRunnable(this),
				BaseListFragment.DELAY_TIME_SET_SELECTION);
	}
}
