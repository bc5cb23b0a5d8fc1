/*
 * Dialog button listener that deletes one preset from a PresetEqFragment through its static
 * deletePreset helper.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.DialogInterface;

class DeletePresetClickListener implements DialogInterface.OnClickListener
{
   final PresetEqFragment owner;
   final String presetName;

   DeletePresetClickListener(PresetEqFragment owner, String presetName)
   {
      this.owner = owner;
      // The name is fixed when the dialog is built, so the click deletes that preset even if the
      // selection changes while the dialog is open.
      this.presetName = presetName;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      PresetEqFragment.deletePreset(owner, presetName);
   }
}
