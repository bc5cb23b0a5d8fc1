/*
 * Lets code reach the library pages by index, or as the current one, without depending on the
 * pager adapter.
 */
package com.obmelio.jp.musicplayer.common;

import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;
import com.obmelio.jp.musicplayer.albumcontent.PageFragment;

/**
 * The pages of the library screen, as its pager's adapter holds them.
 */
public interface PlaybackHost {
	int getCount();

	PageFragment getPage(int position);

	PageFragment getCurrentPage();

	/**
	 * The list showing in the current page; null while it has none.
	 */
	BaseListFragment getCurrentFragment();
}
