package com.obmelio.jp.musicplayer.player.equalizer;

/**
 * Runnable that invalidates the SpectrumEqControl reached through its RefreshCurveRunnable.
 */
class InvalidatePostRunnable implements Runnable
{
   final RefreshCurveRunnable owner;

   InvalidatePostRunnable(RefreshCurveRunnable owner)
   {
      this.owner = owner;
   }

   public void run()
   {
      owner.owner.invalidate();
   }
}
