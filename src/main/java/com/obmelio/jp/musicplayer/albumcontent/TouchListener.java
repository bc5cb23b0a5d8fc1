/*
 * Touch handler for an AlbumsPageFragment that records the x of every touch event in lastX and
 * turns ACTION_UP into performClick.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener
{
    final AlbumsPageFragment owner;

    TouchListener(AlbumsPageFragment swipeHost)
    {
      owner = swipeHost;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
    	owner.lastX = event.getX();
      switch (event.getAction())
      {
      default:
        break; 
      case MotionEvent.ACTION_UP:
        view.performClick();
        break;
      }
      // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
      return false;
    }
}
