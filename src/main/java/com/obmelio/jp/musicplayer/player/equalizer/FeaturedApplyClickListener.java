/*
 * Click listener that applies the featured preset, then refreshes the featured list so the list
 * shows the new state.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.View;

class FeaturedApplyClickListener implements View.OnClickListener
{
   final FeaturedEqFragment owner;

   FeaturedApplyClickListener(FeaturedEqFragment owner)
   {
      this.owner = owner;
   }

   public void onClick(View v)
   {
      owner.applyFeatured();
      owner.refreshFeaturedList();
   }
}
