/*
 * Mutable state of one curve point: a position, a visibility flag and a selection flag, each read
 * and set directly.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.graphics.PointF;

public class CurvePointState
{
   final EqualizerCurveController owner;

   private PointF position;
   private boolean visible;
   private boolean selected;

   /**
    * A new point starts at (0, 0), visible and not selected.
    */
   public CurvePointState(EqualizerCurveController owner)
   {
      this.owner = owner;
      position = new PointF();
      visible = true;
      selected = false;
   }

   public PointF getPosition()
   {
      return position;
   }

   /**
    * Keeps the passed PointF itself rather than a copy, so later changes the caller makes to that
    * object also move this point.
    */
   public void setPosition(PointF position)
   {
      this.position = position;
   }

   public void setVisible(boolean visible)
   {
      this.visible = visible;
   }

   public void setSelected(boolean selected)
   {
      this.selected = selected;
   }

   public boolean isVisible()
   {
      return visible;
   }

   public boolean isSelected()
   {
      return selected;
   }
}
