package com.obmelio.jp.musicplayer.player.equalizer;

import com.obmelio.jp.musicplayer.player.EqualizerModeListener;

class FeaturedPlaybackListenerImpl implements EqualizerModeListener
{
   final FeaturedEqFragment owner;

   FeaturedPlaybackListenerImpl(FeaturedEqFragment owner)
   {
      this.owner = owner;
   }

   @Override
   public void onEqualizerModeChanged(boolean enabled)
   {
      owner.onEqualizerModeChanged(enabled);

      EqualizerManager host = owner.getCurveHost();
      int mode = host.getMode();
      // Mode 3 always turns the curve off. Otherwise a locked curve keeps its state. The adapter
      // must be a FeaturedPresetAdapter.
      if (mode == 3)
         owner.setCurveEnabled(false);
      else if (!owner.isCurveLocked())
         owner.setCurveEnabled(enabled);

      ((FeaturedPresetAdapter) owner.featuredListView.getAdapter()).notifyDataSetChanged();
   }
}
