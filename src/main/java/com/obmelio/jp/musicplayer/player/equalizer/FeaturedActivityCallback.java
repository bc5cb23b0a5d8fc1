/*
 * ActionCallback whose onAction calls handleAction on the FeaturedEQActivity it was built with.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

class FeaturedActivityCallback implements ActionCallback
{
   final FeaturedEQActivity activity;

   FeaturedActivityCallback(FeaturedEQActivity activity)
   {
      this.activity = activity;
   }

   public void onAction()
   {
      activity.handleAction();
   }
}
