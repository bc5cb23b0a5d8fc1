/*
 * Runnable that does not apply the curve itself but posts an ApplyCurveRunnable to the control's
 * handler.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

class ScheduleApplyRunnable implements Runnable
{
   final SpectrumEqControl owner;

   ScheduleApplyRunnable(SpectrumEqControl owner)
   {
      this.owner = owner;
   }

   public void run()
   {
      owner.handler.post(new ApplyCurveRunnable(ScheduleApplyRunnable.this));
   }
}
