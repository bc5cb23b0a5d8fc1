/*
 * Keeps a compilation's track rows but replaces their two menu listeners: the row-menu factory and
 * the icon factory each return an album listener, and the icon one is also given that row's menu
 * layout.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The track rows of a composer's album: those of a compilation, with their own menu listeners.
 */
public class AlbumListAdapter extends CompilationListAdapter {
	public AlbumListAdapter(AlbumContentFragment fragment, Context context) {
		super(fragment, context);
	}

	@Override
	View.OnClickListener createMenuClickListener() {
		return new AlbumRowMenuClickListener(this);
	}

	@Override
	View.OnClickListener createIconClickListener(RelativeLayout menu) {
		return new AlbumMenuClickListener(this, menu);
	}
}
