/*
 * Carries one loaded MediaItemList to its target; MediaLibraryLoader.deliver posts it to its
 * handler, which calls the fragment's onListLoaded.
 */
package com.obmelio.jp.musicplayer.common;

import com.obmelio.MediaItemList;
import com.obmelio.jp.musicplayer.albumcontent.BaseListFragment;

/**
 * リストデリバリランナブル
 */
class ListDeliveryRunnable implements Runnable {
	
	/**
	 * Kept for reference only; run does not read it.
	 */
	final MediaLibraryLoader mOwner;
	final Object 			target;
	final MediaItemList 	items;

	ListDeliveryRunnable(MediaLibraryLoader owner, Object target, MediaItemList items) {
		mOwner = owner;
		this.target = target;
		this.items = items;
	}
	
	/**
	 * target must be a BaseListFragment, or this cast throws when the handler runs it.
	 */
	@Override
	public void run() {
		((BaseListFragment)target).onListLoaded(items);
	}
}
