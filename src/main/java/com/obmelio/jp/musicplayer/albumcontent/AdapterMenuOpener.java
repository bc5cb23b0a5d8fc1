/*
 * Forwards a click on a row's menu icon to the enclosing menu layout, so both run the same menu
 * listener.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.RelativeLayout;

class AdapterMenuOpener implements View.OnClickListener {
	
	final ArtistAllAdapter outer;
	final RelativeLayout layout;
	
	AdapterMenuOpener(ArtistAllAdapter outer, RelativeLayout layout) {
		this.outer = outer;
		this.layout = layout;
	}
	
	@Override
	public void onClick(View v) {
		layout.performClick();
	}
}
