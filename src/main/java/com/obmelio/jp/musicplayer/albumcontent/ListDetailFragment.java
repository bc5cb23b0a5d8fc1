/*
 * Reuses FormatDetailFragment for a composer's songs. Its factory methods are overridden to return
 * composer-specific adapter, click listener and delete callback. Songs load through
 * loadAlbumContents2 with mediaItem's composer ID. It also adds a touch listener that feeds
 * touchX, and titles itself on the More page.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.widget.AdapterView;

import com.obmelio.IHDLibraryExecuteCallback;
import com.obmelio.MediaItemProperty;
import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.MediaLibraryLoader;

/**
 * All the songs of one composer. It shows and acts as a format's songs do, through its own
 * listeners.
 */
public class ListDetailFragment extends FormatDetailFragment {
	/**
	 * This is the page index passed to setTitle; in PageFragment, indexes from 4 up fall to the
	 * More sections.
	 */
	private static final int PAGE_MORE = 4;

	/** Where the last touch on the list was. */
	float touchX;

	@Override
	FormatDetailAdapter createAdapter() {
		return new ListMenuAdapter(this, getActivity());
	}

	@Override
	AdapterView.OnItemClickListener createItemClickListener() {
		return new ListActionDialog(this);
	}

	@Override
	IHDLibraryExecuteCallback createDeleteCallback() {
		return new ExecuteResultCallback(this);
	}

	@Override
	public void bindListeners() {
		// super.bindListeners runs first so the base listeners stay in place, and the touch
		// listener is added on top.
		super.bindListeners();
		listView.setOnTouchListener(new TouchPositionListener(this));
	}

	@Override
	public void updateTitle() {
		if (contentListener != null) {
			contentListener.setTitle(PAGE_MORE, "", getString(R.string.ONKTitleSongs), "");
		}
	}

	@Override
	public void reloadData() {
		// Without mediaItem there is no composer, so nothing loads and no progress is shown.
		if (mediaItem != null) {
			showProgress();
			MediaLibraryLoader.getInstance().loadAlbumContents2(this, mediaItem.getLong(MediaItemProperty.ComposerId), (String) null);
		}
	}
}
