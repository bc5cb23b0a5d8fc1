package com.obmelio.jp.musicplayer.player.equalizer;

import android.widget.ImageView;

import java.util.List;

/**
 * Implements PointViewListener for a SpectrumEqControl by adding its control points' ImageViews to
 * the view or removing them. The point objects come from the control's curveController, which is
 * the source of each image.
 */
class PointViewListenerImpl implements PointViewListener
{
   final SpectrumEqControl owner;

   PointViewListenerImpl(SpectrumEqControl owner)
   {
      this.owner = owner;
   }

   /**
    * Removes each point's image from the view but leaves the points in the controller's list.
    */
   public void clearPointViews()
   {
      List<ControlPointView> pts = owner.curveController.getPoints();
      int count = pts.size();
      for (int i = 0; i < count; i++)
      {
         ImageView image = pts.get(i).getImageView();
         owner.removeView(image);
      }
   }

   /**
    * Index is a position in the controller's point list; getPoint resolves it, so it must be in
    * range.
    */
   public void addPointView(int index)
   {
      ControlPointView pt = owner.curveController.getPoint(index);
      ImageView image = pt.getImageView();
      owner.addView(image);
   }

   public void invalidateView()
   {
      owner.invalidate();
   }

   /**
    * Removes only the image of one point; the point itself stays with the controller.
    */
   public void removePointView(int index)
   {
      ControlPointView pt = owner.curveController.getPoint(index);
      ImageView image = pt.getImageView();
      owner.removeView(image);
   }
}
