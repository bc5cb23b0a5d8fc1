/*
 * On each state change it can reload the featured list. It always tells the activity that the
 * update is finished.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import java.util.List;

class FeaturedListUpdateListener implements OnToggleListener
{
   final FeaturedEQActivity activity;

   FeaturedListUpdateListener(FeaturedEQActivity activity)
   {
      this.activity = activity;
   }

   public void onStateChanged(boolean changeList)
   {
      // Only when changeList is true is the list fetched again from EqualizerManager, and the list
      // view's adapter must be a FeaturedPresetAdapter, or the cast fails.
      if (changeList)
      {
         List<EqPresetData> list = EqualizerManager.getInstance().getFeaturedSettings();

         FeaturedPresetAdapter adapter = (FeaturedPresetAdapter)activity.featuredListView.getAdapter();
         adapter.setItems(list);
         adapter.notifyDataSetChanged();
      }

      // Runs on both branches, so the activity is told the update finished even when the list was
      // left as it was.
      activity.onUpdateFinished();
   }
}
