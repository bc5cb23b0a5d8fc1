/*
 * ThreadFactory for a SpectrumEqControl that makes threads running below normal priority.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import java.util.concurrent.ThreadFactory;

class PriorityThreadFactory implements ThreadFactory
{
   final SpectrumEqControl owner;

   PriorityThreadFactory(SpectrumEqControl owner)
   {
      this.owner = owner;
   }

   public Thread newThread(Runnable r)
   {
      Thread result = new Thread(r);
      // NORM_PRIORITY is 5, so each thread runs at 3, below a default thread.
      result.setPriority(Thread.NORM_PRIORITY - 2);
      return result;
   }
}
