/*
 * Attached to a row's menu icon in the all-songs list. A click is passed on to the row's menu
 * layout through performClick, so the layout's listener decides what opens.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Passes a click on this view on to the given menu layout, so both open the same menu.
 */
class ArtistAllRowMenuOpener implements View.OnClickListener {
	final ArtistAllAdapter outer;
	final RelativeLayout layout;
	
	ArtistAllRowMenuOpener(ArtistAllAdapter outer, RelativeLayout layout) {
		this.outer = outer;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.performClick();
	}	
}
