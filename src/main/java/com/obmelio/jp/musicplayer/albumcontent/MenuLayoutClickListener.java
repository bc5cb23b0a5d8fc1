/*
 * Forwards a click on the menu image to the row's menu layout, so both trigger that layout's
 * listener.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;
import android.widget.RelativeLayout;

final class MenuLayoutClickListener implements View.OnClickListener {
	private final RelativeLayout l;
	private final GenreArtistAdapter owner;

	MenuLayoutClickListener(GenreArtistAdapter a, RelativeLayout r) {
		owner = a;
		l = r;
	}

	@Override
	public void onClick(View v) {
		l.performClick();
	}
}
