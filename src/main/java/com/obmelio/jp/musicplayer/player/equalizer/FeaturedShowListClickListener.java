/*
 * Click listener that asks its FeaturedEqFragment to show the featured list.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.View;

class FeaturedShowListClickListener implements View.OnClickListener
{
   final FeaturedEqFragment owner;

   FeaturedShowListClickListener(FeaturedEqFragment owner)
   {
      this.owner = owner;
   }

   @Override
   public void onClick(View v)
   {
      owner.showFeaturedList();
   }
}
