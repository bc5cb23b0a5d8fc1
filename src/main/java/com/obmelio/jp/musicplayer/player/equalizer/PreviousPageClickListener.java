/*
 * Click listener that moves its PresetEqFragment back to the previous page.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener
{
   final PresetEqFragment owner;

   PreviousPageClickListener(PresetEqFragment owner)
   {
      this.owner = owner;
   }

   public void onClick(View v)
   {
      owner.showPreviousPage();
   }
}
