/*
 * Dismiss listener that restores the activity's screen orientation once the preset dialog closes.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.DialogInterface;

class PresetRestoreOrientationListener implements DialogInterface.OnDismissListener
{
   final PresetEqFragment owner;
   final int orientation;

   PresetRestoreOrientationListener(PresetEqFragment owner, int orientation)
   {
      this.owner = owner;
      // The orientation to restore is captured when the dialog is created.
      this.orientation = orientation;
   }

   @Override
   public void onDismiss(DialogInterface dialog)
   {
      // Needs the fragment still attached, since getActivity is null after it is detached.
      owner.getActivity().setRequestedOrientation(orientation);
   }
}
