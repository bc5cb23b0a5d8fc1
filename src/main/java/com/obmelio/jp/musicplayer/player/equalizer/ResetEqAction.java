/*
 * Reset callback for a PresetEqFragment: it turns the curve on, refreshes the list and buttons,
 * then marks the preset selected with its curve off.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

class ResetEqAction implements SimpleCallback
{
   final PresetEqFragment owner;

   ResetEqAction(PresetEqFragment owner)
   {
      this.owner = owner;
   }

   public void onReset()
   {
      owner.eqFragment.setCurveEnabled(true);
      owner.refreshPresetList();
      owner.refreshButtons();
      owner.setPresetSelected(true);
      owner.setPresetCurveEnabled(false);
   }
}
