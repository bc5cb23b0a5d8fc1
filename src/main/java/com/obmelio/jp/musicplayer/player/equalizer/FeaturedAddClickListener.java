/*
 * Click listener that asks its FeaturedEqFragment to add a featured preset.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.View;

class FeaturedAddClickListener implements View.OnClickListener
{
   final FeaturedEqFragment owner;

   FeaturedAddClickListener(FeaturedEqFragment owner)
   {
      this.owner = owner;
   }

   public void onClick(View v)
   {
      owner.addFeatured();
   }
}
