package com.obmelio.jp.musicplayer.albumcontent;

import android.support.v4.app.Fragment;

/**
 * Base of the library lists. The content listener is shared by every list: the screen that shows
 * the lists sets it.
 */
public abstract class BaseListFragment extends Fragment {
	protected static ContentListener contentListener = null;

	public static void setContentListener(ContentListener listener) {
		contentListener = listener;
	}

	/**
	 * Brings the shown list up to date.
	 */
	public abstract void refresh();

	/**
	 * Loads the list's data again.
	 */
	public abstract void reloadData();

	/**
	 * Attaches the list's click and touch listeners again.
	 */
	public abstract void bindListeners();
}
