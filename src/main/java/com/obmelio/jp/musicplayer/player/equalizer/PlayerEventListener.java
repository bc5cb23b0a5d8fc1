/*
 * Passes player panel events to a PresetEqFragment. Play and pause call the fragment's handlers,
 * and pause also refreshes the preset list and the buttons. An equalizer change updates the
 * fragment, sets the curve state from the manager mode and the lock, then redraws the preset list.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.player.PanelListener;

class PlayerEventListener implements PanelListener
{
   final PresetEqFragment owner;

   PlayerEventListener(PresetEqFragment owner)
   {
      this.owner = owner;
   }

   /**
    * Intentionally empty: the player being ready triggers no work here.
    */
   public void onPlayerReady(MusicPlayer player)
   {
   }

   public void onPlay()
   {
      owner.handlePlay();
   }

   public void onPause()
   {
      owner.handlePause();
      // The list is refreshed before the buttons, after the pause is handled.
      owner.refreshPresetList();
      owner.refreshButtons();
   }

   public void onEqualizerChanged(boolean enabled)
   {
      owner.onEqualizerModeChanged(enabled);

      EqualizerManager host = owner.getCurveHost();
      int mode = host.getMode();
      // Mode 3 always turns the curve off. In any other mode the curve follows the enabled flag,
      // unless it is locked, in which case it keeps its state.
      if (mode == 3)
         owner.eqFragment.setCurveEnabled(false);
      else if (!owner.isCurveLocked())
         owner.eqFragment.setCurveEnabled(enabled);

      // The list view's adapter must be a PresetAdapter, or this cast fails.
      PresetAdapter adapter = (PresetAdapter)owner.presetListView.getAdapter();
      adapter.notifyDataSetChanged();
   }
}
