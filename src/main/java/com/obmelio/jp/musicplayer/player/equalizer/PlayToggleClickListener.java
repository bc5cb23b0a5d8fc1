package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.View;

/**
 * Click listener that toggles play and pause on the fragment's player.
 */
class PlayToggleClickListener implements View.OnClickListener
{
   final PresetEqFragment owner;

   PlayToggleClickListener(PresetEqFragment owner)
   {
      this.owner = owner;
   }

   public void onClick(View v)
   {
      owner.player.playToggle();
   }
}
