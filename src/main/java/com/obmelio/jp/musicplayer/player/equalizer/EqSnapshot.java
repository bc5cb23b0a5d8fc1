/*
 * Holds a FeaturedEQActivity together with an enabled flag and an EqPresetData. None of the three
 * fields is reassigned after construction.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

class EqSnapshot
{
   final FeaturedEQActivity activity;

   private boolean enabled;
   private EqPresetData setting;
   
   public EqSnapshot(FeaturedEQActivity activity, boolean enabled, EqPresetData setting)
   {
      this.activity = activity;
      this.enabled = enabled;
      this.setting = setting;
   }
   
   public boolean isEnabled()
   {
      return enabled;
   }
   
   public EqPresetData getSetting()
   {
      return setting;
   }
}
