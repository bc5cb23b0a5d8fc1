/*
 * Stores each touch's x in the fragment for the long-press popup and turns ACTION_UP into a
 * performClick call.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.MotionEvent;
import android.view.View;

class RowTouchListener implements View.OnTouchListener {

	final GenreArtistAlbumListFragment parent;
	
	RowTouchListener(GenreArtistAlbumListFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		// タップされたx座標を取得
		float x = event.getX();
		parent.touchX = x;
		
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			view.performClick();
		}
		
		// Returning false leaves the event to the view's own handling, so long presses are still
		// detected.
		return false;
	}
}
