/*
 * Callbacks through which the curve code asks its host view to add, remove or clear control point
 * images and to redraw.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

public interface PointViewListener
{
   public void clearPointViews();
   public void addPointView(int index);
   public void invalidateView();
   public void removePointView(int index);
}
