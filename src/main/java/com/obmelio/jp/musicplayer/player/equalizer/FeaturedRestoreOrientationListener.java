/*
 * Dismiss listener that restores the screen orientation of the activity after the dialog closes.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.DialogInterface;

class FeaturedRestoreOrientationListener implements DialogInterface.OnDismissListener
{
   final FeaturedEqFragment owner;
   final int orientation;

   FeaturedRestoreOrientationListener(FeaturedEqFragment owner, int orientation)
   {
      this.owner = owner;
      // The orientation to restore is recorded when the dialog is created.
      this.orientation = orientation;
   }

   @Override
   public void onDismiss(DialogInterface dialog)
   {
      // Needs the fragment still attached, since getActivity is null once it is detached.
      owner.getActivity().setRequestedOrientation(orientation);
   }
}
