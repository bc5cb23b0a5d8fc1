/*
 * Callbacks a host implements so list fragments can report refreshes, titles, fragment swaps and
 * action bar changes.
 */
package com.obmelio.jp.musicplayer.albumcontent;

public interface ContentListener {
	void onListRefresh();

	void setTitle(int contentType, String iconText, String title, String subtitle);

	void onFragmentSwap(BaseListFragment fromFragment, BaseListFragment toFragment);

	void attachListeners();

	void updateActionBar();
}
