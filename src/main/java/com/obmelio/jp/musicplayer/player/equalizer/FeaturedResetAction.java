/*
 * Reset callback that turns the curve on, refreshes the featured list and buttons, then marks the
 * featured preset selected with its curve off.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

class FeaturedResetAction implements SimpleCallback
{
   final FeaturedEqFragment owner;

   FeaturedResetAction(FeaturedEqFragment owner)
   {
      this.owner = owner;
   }

   public void onReset()
   {
      // The list and buttons are refreshed before the two selection flags are set.
      owner.setCurveEnabled(true);
      owner.refreshFeaturedList();
      owner.refreshButtons();
      FeaturedEqFragment.setFeaturedSelected(owner, true);
      FeaturedEqFragment.setFeaturedCurveEnabled(owner, false);
   }
}
