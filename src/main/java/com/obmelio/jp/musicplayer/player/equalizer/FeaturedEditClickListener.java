/*
 * Click listener that opens editing of the featured preset in its FeaturedEqFragment.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.View;

class FeaturedEditClickListener implements View.OnClickListener
{
   final FeaturedEqFragment owner;

   FeaturedEditClickListener(FeaturedEqFragment owner)
   {
      this.owner = owner;
   }

   public void onClick(View v)
   {
      owner.editFeatured();
   }
}
