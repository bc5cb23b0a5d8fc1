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

   public void callback(MusicPlayer player, int event)
   {
      // Only a state change refreshes, and it uses the fragment's player field rather than the
      // player argument.
      if (event == MusicPlayer.StateDidChangeNotification)
      {
         PresetEqFragment.refreshFromPlayer(owner, owner.player);
      }
   }
}
