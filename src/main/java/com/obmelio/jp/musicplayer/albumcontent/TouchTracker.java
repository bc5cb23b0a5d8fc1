/*
 * Records the x coordinate of each touch in the owner's touchX and calls performClick when the
 * finger lifts. It returns false, so the event is not consumed and the view's normal touch
 * handling still runs.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.MotionEvent;
import android.view.View;

class TouchTracker implements View.OnTouchListener {

    final ComposerAlbumListFragment owner;

    TouchTracker(ComposerAlbumListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.touchX = event.getX();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }

        return false;
    }
}
