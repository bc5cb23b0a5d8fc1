/*
 * Records the x coordinate of every touch on the owning fragment for popup placement and turns a
 * finger-up into a click.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.MotionEvent;
import android.view.View;

final class ItemTouchListener implements View.OnTouchListener {
	final GenreArtistListFragment owner;

	ItemTouchListener(GenreArtistListFragment o) {
		owner = o;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Store x position for subsequent popup creation.
		owner.touchX = event.getX();

		if(event.getAction() == MotionEvent.ACTION_UP) {
			view.performClick();
		}

		// Returning false leaves the event to the view's own handling too.
		return false;
	}
}
