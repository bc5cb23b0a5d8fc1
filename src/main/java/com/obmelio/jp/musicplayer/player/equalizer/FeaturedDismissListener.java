/*
 * Button listener for a FeaturedEqFragment dialog whose onClick is empty, so pressing the button
 * runs no code of its own.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.DialogInterface;

class FeaturedDismissListener implements DialogInterface.OnClickListener
{
   final FeaturedEqFragment owner;

   FeaturedDismissListener(FeaturedEqFragment owner)
   {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
   }
}
