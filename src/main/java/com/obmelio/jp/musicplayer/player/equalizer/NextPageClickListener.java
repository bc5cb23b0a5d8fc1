package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.View;

/**
 * Click listener that moves its PresetEqFragment to the next page.
 */
class NextPageClickListener implements View.OnClickListener
{
   final PresetEqFragment owner;

   NextPageClickListener(PresetEqFragment owner)
   {
      this.owner = owner;
   }

   public void onClick(View v)
   {
      owner.showNextPage();
   }
}
