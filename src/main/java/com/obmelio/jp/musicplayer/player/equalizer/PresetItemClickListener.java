package com.obmelio.jp.musicplayer.player.equalizer;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes a tap on a preset list row to its PresetEqFragment.
 */
class PresetItemClickListener implements AdapterView.OnItemClickListener
{
   final PresetEqFragment owner;

   PresetItemClickListener(PresetEqFragment owner)
   {
      this.owner = owner;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      // Only the row view and its position go on; the parent and the row id are dropped.
      owner.onPresetItemClick(view, position);
   }
}
