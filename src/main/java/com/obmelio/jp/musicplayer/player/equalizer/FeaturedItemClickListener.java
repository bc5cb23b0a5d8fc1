/*
 * Passes a tap on a featured list row to its FeaturedEqFragment.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.View;
import android.widget.AdapterView;

class FeaturedItemClickListener implements AdapterView.OnItemClickListener
{
   final FeaturedEqFragment owner;

   FeaturedItemClickListener(FeaturedEqFragment owner)
   {
      this.owner = owner;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      // Only the row view and its position go on; the parent and the row id are dropped.
      owner.onFeaturedItemClick(view, position);
   }
}
