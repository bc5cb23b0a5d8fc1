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
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
    	// Records the x coordinate of every touch event on the host.
    	owner.lastX = paramMotionEvent.getX();
      switch (paramMotionEvent.getAction())
      {
      default:
        break; 
      case MotionEvent.ACTION_UP:
        paramView.performClick();
        break;
      }
      // Returning false leaves the event to the view's normal handling, on top of the click
      // performed on release.
      return false;
    }
}
