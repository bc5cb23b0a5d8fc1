/*
 * Makes a second view act as the menu layout: a click on it is replayed on that layout through
 * performClick, so whatever listener the layout holds runs.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Passes a click on this view on to the given menu layout, so both run the same handler.
 */
class TrackRowMenuOpener implements View.OnClickListener{

	final RelativeLayout layout;
	
	TrackRowMenuOpener(TrackListAdapter outer, RelativeLayout layout) {
		this.outer = outer;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.performClick();
	}

	final TrackListAdapter outer;
}
