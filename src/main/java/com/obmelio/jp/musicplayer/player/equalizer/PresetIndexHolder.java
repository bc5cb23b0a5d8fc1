package com.obmelio.jp.musicplayer.player.equalizer;

/**
 * Holds an index for a FeaturedPresetAdapter item, fixed at construction.
 */
public class PresetIndexHolder
{
   final FeaturedPresetAdapter owner;

   private int index;
   
   public PresetIndexHolder(FeaturedPresetAdapter owner, int index, int p)
   {
      this.owner = owner;
      this.index = index;
   }
   
   public int getIndex()
   {
      return index;
   }
}
