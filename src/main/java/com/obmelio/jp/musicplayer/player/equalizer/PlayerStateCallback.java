package com.obmelio.jp.musicplayer.player.equalizer;

import com.obmelio.IMusicPlayerCallback;
import com.obmelio.MusicPlayer;

class PlayerStateCallback implements IMusicPlayerCallback
{
   final PresetEqFragment owner;

   PlayerStateCallback(PresetEqFragment owner)
   {
      this.owner = owner;
   }

   public void callback(MusicPlayer player, int arg)
   {
      // Only callback code 0 refreshes, and it uses the fragment's player field rather than the
      // player argument.
      if (arg == 0)
      {
         PresetEqFragment.refreshFromPlayer(owner, owner.player);
      }
   }
}
