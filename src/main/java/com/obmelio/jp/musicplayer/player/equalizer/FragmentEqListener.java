/*
 * SpectrumEQControl listener that shows or hides the curve in its EqFragment's curve view to match
 * the enabled flag.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

class FragmentEqListener implements SpectrumEQControlListener
{
   final EqFragment fragment;

   FragmentEqListener(EqFragment fragment)
   {
      this.fragment = fragment;
   }

   public void onEnabledChanged(boolean enabled)
   {
      fragment.curveView.setCurveEnabled(enabled);
   }
}
