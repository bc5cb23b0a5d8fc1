/*
 * Runnable that, when run, calls applyCurve on the SpectrumEqControl held by the
 * ScheduleApplyRunnable that posted it.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

class ApplyCurveRunnable implements Runnable
{
   final ScheduleApplyRunnable owner;

   ApplyCurveRunnable(ScheduleApplyRunnable owner)
   {
      this.owner = owner;
   }

   public void run()
   {
      owner.owner.applyCurve();
   }
}
