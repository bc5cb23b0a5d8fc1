/*
 * Forwards a click on the view it is attached to by calling performClick on the stored layout, so
 * both share that layout's click handling.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.RelativeLayout;

class HeaderClickListener implements View.OnClickListener {
	
	final AlbumContentAdapter adapter;
	final RelativeLayout layout;
	
	HeaderClickListener(AlbumContentAdapter adapter, RelativeLayout layout) {
		this.adapter = adapter;
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		layout.performClick();
	}

}
