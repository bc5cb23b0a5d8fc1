/*
 * Button listener for a PresetEqFragment dialog whose onClick is empty, so pressing the button
 * runs no code of its own.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.DialogInterface;

class ClosePresetDialogListener implements DialogInterface.OnClickListener
{
   final PresetEqFragment owner;

   ClosePresetDialogListener(PresetEqFragment owner)
   {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
   }
}
