/*
 * Records the x coordinate of every touch event in the detail fragment's touchX and, on release,
 * performs a click on the touched view.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.MotionEvent;
import android.view.View;

class TouchPositionListener implements View.OnTouchListener
{
    final ListDetailFragment detail;

    TouchPositionListener( final ListDetailFragment detail ) { this.detail = detail; }

    @Override
    public boolean onTouch( View view, MotionEvent event )
    {
        detail.touchX = event.getX();

        // Auto-click on release
        if( event.getAction() == MotionEvent.ACTION_UP ) { view.performClick(); }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
