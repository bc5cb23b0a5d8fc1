/*
 * Click listener that skips the fragment's player back to the previous track.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.View;

class PreviousTrackClickListener implements View.OnClickListener
{
   final PresetEqFragment owner;

   PreviousTrackClickListener(PresetEqFragment owner)
   {
      this.owner = owner;
   }

   public void onClick(View v)
   {
      owner.player.skipToPrevious();
   }
}
