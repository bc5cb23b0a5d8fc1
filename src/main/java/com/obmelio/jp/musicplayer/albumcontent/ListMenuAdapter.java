/*
 * Adapts FormatDetailAdapter for a composer's songs by supplying its own listeners for a row's
 * menu button and icon; the fragment is kept typed as ListDetailFragment for them.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The rows of a composer's songs, as a format's songs show them; a row's menu goes to the
 * composer's list.
 */
public class ListMenuAdapter extends FormatDetailAdapter {
	final ListDetailFragment fragment;

	public ListMenuAdapter(ListDetailFragment fragment, Context context) {
		super(fragment, context);
		this.fragment = fragment;
	}

	@Override
	View.OnClickListener createMenuClickListener() {
		return new MenuTagClickListener(this);
	}

	@Override
	View.OnClickListener createIconClickListener(RelativeLayout layout) {
		return new LayoutClickForwarder(this, layout);
	}
}
