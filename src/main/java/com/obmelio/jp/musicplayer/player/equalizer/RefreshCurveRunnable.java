/*
 * Refreshes the control's curve on the thread that runs it, then posts the redraw through the
 * control's handler.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

class RefreshCurveRunnable implements Runnable
{
   final SpectrumEqControl owner;

   RefreshCurveRunnable(SpectrumEqControl owner)
   {
      this.owner = owner;
   }

   public void run()
   {
      owner.refreshCurve();
      // Invalidate goes through the handler, so the redraw runs on the handler's thread rather
      // than the thread that refreshed the curve.
      owner.handler.post(new InvalidatePostRunnable(RefreshCurveRunnable.this));
   }
}
