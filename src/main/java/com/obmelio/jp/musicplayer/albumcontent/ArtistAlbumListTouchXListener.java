/*
 * Tracks touches on the artist album list. touchX is written for every event, and a release also
 * calls performClick on the list view itself. The event still goes on to the list's own handling.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stores the X coordinate of each touch in the album list variable
 * <code>touchX</code> and performs a click when the touch is released.
 */
class ArtistAlbumListTouchXListener implements View.OnTouchListener {
	final ArtistAlbumListFragment outer;
	
	ArtistAlbumListTouchXListener(ArtistAlbumListFragment outer) {
		this.outer = outer;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Set on every event, so touchX holds the latest position, including the release point.
		outer.touchX = event.getX();
	
		if (event.getAction() == MotionEvent.ACTION_UP) { 
			v.performClick(); 
		} 

		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
