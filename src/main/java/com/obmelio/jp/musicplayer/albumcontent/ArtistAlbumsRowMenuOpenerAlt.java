/*
 * Calls performClick on the given menu layout when the view it is set on is tapped. Whatever
 * listener the layout holds at that moment handles the tap, and nothing happens if it holds none.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Passes a click on this view on to the given menu layout, so both open the same menu.
 */
class ArtistAlbumsRowMenuOpenerAlt implements View.OnClickListener {
	
	final ArtistAlbumsAdapter outer;
	final RelativeLayout layout;
	
	ArtistAlbumsRowMenuOpenerAlt(ArtistAlbumsAdapter outer, RelativeLayout layout) {
		this.outer = outer;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.performClick();	
	}
}
