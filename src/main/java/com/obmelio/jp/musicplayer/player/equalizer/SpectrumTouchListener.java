package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.MotionEvent;
import android.view.View;

class SpectrumTouchListener implements View.OnTouchListener
{
   final EqualizerCurveController owner;

   SpectrumTouchListener(EqualizerCurveController owner)
   {
      this.owner = owner;
   }
   
   /**
    * While enabled every event is consumed, even actions other than down, move or up, which change
    * no state but still redraw.
    */
   public boolean onTouch(View v, MotionEvent event)
   {
      // Returning false while disabled lets the event go on to other views.
      if (!owner.enabled)
         return false;

      int action = event.getAction();

      if (action == MotionEvent.ACTION_DOWN)
      {
         owner.dragging = true;
         owner.handleTouchDown(event);
      }
      else if (action == MotionEvent.ACTION_MOVE)
      {
         owner.handleDrag(event);
      }
      else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
      {
         owner.dragging = false;
         // -1 leaves no point selected between gestures.
         owner.selectedIndex = -1;
         owner.pointState.setVisible(true);
         // Reports the finished gesture as a click, as Android expects of a view with a touch
         // listener; a cancelled one is no click.
         if (action == MotionEvent.ACTION_UP)
            v.performClick();
      }

      if (owner.pointViewListener != null)
         owner.pointViewListener.invalidateView();

      return true;
   }
}
