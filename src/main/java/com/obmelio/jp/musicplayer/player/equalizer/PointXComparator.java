package com.obmelio.jp.musicplayer.player.equalizer;

import java.util.Comparator;

class PointXComparator implements Comparator<ControlPointView>
{
   final EqualizerCurveController owner;

   PointXComparator(EqualizerCurveController owner)
   {
      this.owner = owner;
   }

   /**
    * Sorts by ascending x. Two points with equal x compare as 0, so they keep their order.
    */
   public int compareByX(ControlPointView a, ControlPointView b)
   {
      if (a.getLocation().x == b.getLocation().x)
         return 0;
      if (a.getLocation().x <= b.getLocation().x)
         return -1;
      return 1;
   }

   public int compare(ControlPointView o1, ControlPointView o2)
   {
      return compareByX(o1, o2);
   }
}
