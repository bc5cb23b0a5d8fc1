/*
 * Fragment that stacks a CurveGraphView under a SpectrumEqControl and passes every preset, mode
 * and curve call on to the control. onCreateView builds both views, onResume loads settings from
 * the EqualizerManager singleton and the shared player, and it attaches a FragmentEqListener so
 * that enable changes on the control reach the curve view. onPause detaches that listener and
 * stops the control's updates. Every method that uses eqControl needs onCreateView to have run
 * first, because eqControl is only assigned there.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obmelio.MusicPlayer;

public class EqFragment extends Fragment
{
   /**
    * Package-visible so FragmentEqListener can switch the curve drawing on and off.
    */
   CurveGraphView curveView;
   private SpectrumEqControl eqControl;
   
   public void refreshControl()
   {
      eqControl.refresh();
   }

   public void setControlMode(int mode)
   {
      eqControl.setControlMode(mode);
   }

   public void setFeaturedEqSelected(boolean selected)
   {
      eqControl.setIsCurrentFeaturedEQ(selected);
   }

   public boolean hasPreset(String presetName)
   {
      return eqControl.hasPreset(presetName);
   }

   public void setCurveEnabled(boolean enabled)
   {
      eqControl.setEQCurveEnable(enabled);
   }

   public boolean isFeaturedEqSelected()
   {
      return eqControl.getIsCurrentFeaturedEQ();
   }

   public boolean isCurrentPreset(String presetName)
   {
      return eqControl.isCurrentPreset(presetName);
   }

   public void setCurrentPresetName(String presetName)
   {
      eqControl.setCurrentPresetEq(presetName);
   }

   public boolean isCurveEnabled()
   {
      return eqControl.getEQCurveEnable();
   }

   /**
    * Takes the stored setting from the EqualizerManager singleton and the enabled flag from the
    * shared player's equalizer mode, so the control shows both.
    */
   public void loadEqSettings()
   {
      EqualizerManager host = EqualizerManager.getInstance();
      EqPresetData eqSetting = host.getEqSetting();

      eqControl.setEQSetting(eqSetting);
      
      boolean enabled = MusicPlayer.getSharedPlayer().getEqualizerMode();
      setCurveEnabled(enabled);
   }

   public void setCurrentFeaturedName(String presetName)
   {
      eqControl.setCurrentFeaturedEq(presetName);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // Both children get MATCH_PARENT params, so the control covers the curve graph exactly.
      RelativeLayout viewContainer = new RelativeLayout(getActivity());
      RelativeLayout.LayoutParams params =
         new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

      curveView = new CurveGraphView(getActivity());
      viewContainer.addView(curveView, params);

      eqControl = new SpectrumEqControl(getActivity());
      viewContainer.addView(eqControl, params);
      
      // Keeps the control above the curve graph in the container, so it is drawn on top of it.
      eqControl.bringToFront();

      return viewContainer;
   }

   @Override
   public void onDestroyView()
   {
      // The control is destroyed and its children removed before the fragment's own view teardown.
      eqControl.destroy();
      eqControl.removeAllViews();
      super.onDestroyView();
   }

   @Override
   public void onPause()
   {
      super.onPause();

      // The listener is cleared last, after updates stop, so nothing reaches curveView while the
      // fragment is paused.
      eqControl.pause();
      eqControl.stopUpdates();
      eqControl.setOnSpectrumEQControlListener(null);
   }

   @Override
   public void onResume()
   {
      super.onResume();

      // Settings are reloaded before the listener is attached again, so loading them does not
      // notify the curve view through the new listener.
      eqControl.resume();
      loadEqSettings();

      eqControl.setOnSpectrumEQControlListener(new FragmentEqListener(EqFragment.this));
   }
}
