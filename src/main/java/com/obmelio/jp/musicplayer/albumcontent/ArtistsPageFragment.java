/*
 * Lists the library's artists through LibraryListFragment with TYPE_ARTISTS. Deletes report
 * through ArtistsPageCallbackPoster, whose posted runnable calls removeItemAndRefresh on
 * uiHandler's thread. That method erases the row from itemList and rebuilds the rows in place.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.os.Handler;
import android.view.View;

import com.obmelio.IHDLibraryExecuteCallback;
import com.obmelio.jp.musicplayer.LibraryListFragment;

/**
 * The artist list: a tap opens the artist's albums; an artist's menu plays all its songs or
 * deletes it from the library, and its row leaves the list.
 */
public class ArtistsPageFragment extends LibraryListFragment {
	/** The index of the artist opened last. */
	int lastPosition;
	/** Where the last touch on the list was. */
	float touchX;
	/** Created with the fragment: the library's results are posted to its thread. */
	final Handler uiHandler = new Handler();

	public ArtistsPageFragment() {
		super(TYPE_ARTISTS);
	}

	@Override
	public void bindListeners() {
		listView.setOnItemClickListener(new ArtistsPageItemClickListener(this));
		listView.setOnTouchListener(new ArtistsPageTouchXListener(this));
	}

	@Override
	protected IHDLibraryExecuteCallback createDeleteCallback() {
		return new ArtistsPageCallbackPoster(this);
	}

	/**
	 * The deleted artist leaves the list where it was.
	 */
	void removeItemAndRefresh() {
		try {
			itemList.wrLock();
			// The inherited menuIndex is passed to eraseItemAt as the index within itemList.
			itemList.eraseItemAt(menuIndex);
		} finally {
			itemList.unlock();
		}
		View first = listView.getChildAt(0);
		// With no row on screen the offset falls back to 0, so a list that was just emptied still
		// rebuilds.
		restoreScrollPosition(listView.getFirstVisiblePosition(), (first == null) ? 0 : first.getTop());
	}
}
