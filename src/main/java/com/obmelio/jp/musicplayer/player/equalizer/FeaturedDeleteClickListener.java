/*
 * Dialog button listener that deletes one featured preset through the static
 * FeaturedEqFragment.deleteFeaturedPreset helper.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.DialogInterface;

class FeaturedDeleteClickListener implements DialogInterface.OnClickListener
{
   final FeaturedEqFragment owner;
   final String presetName;

   FeaturedDeleteClickListener(FeaturedEqFragment owner, String presetName)
   {
      this.owner = owner;
      // The name is captured when the dialog is built, so the click deletes that preset and not
      // whatever is selected later.
      this.presetName = presetName;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      FeaturedEqFragment.deleteFeaturedPreset(owner, presetName);
   }
}
