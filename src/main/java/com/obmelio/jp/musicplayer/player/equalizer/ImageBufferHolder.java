/*
 * Holds a float buffer and a clipped flag for a SpectrumEqControl.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

class ImageBufferHolder
{
   final SpectrumEqControl owner;

   public float [] imgBuffer;
   public boolean isClipped;

   ImageBufferHolder(SpectrumEqControl owner)
   {
      this.owner = owner;
   }
}
