/*
 * Opens the item menu for the row whose position sits in the clicked view's tag.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

final class MenuItemClickListener implements View.OnClickListener {
	final GenreArtistAdapter owner;

	MenuItemClickListener(GenreArtistAdapter a) {
		owner = a;
	}

	@Override
	public void onClick(View v) {
		// Cleared so repeated taps do nothing until refreshMenuListeners() attaches a new
		// listener.
		v.setOnClickListener(null);

		Object _tag = v.getTag();
		if (_tag != null) {
			int index = Integer.valueOf(_tag.toString());
			owner.owner.showItemActions(index);
		}
	}
}
