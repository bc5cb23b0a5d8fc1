package com.obmelio.jp.musicplayer.player.equalizer;

import com.obmelio.IMusicPlayerCallback;
import com.obmelio.MusicPlayer;

class FeaturedPlayerCallback implements IMusicPlayerCallback
{
   final FeaturedEqFragment owner;

   FeaturedPlayerCallback(FeaturedEqFragment owner)
   {
      this.owner = owner;
   }

   @Override
   public void callback(MusicPlayer player, int arg)
   {
      // Only callback codes 1 and 2 are handled. All other codes are ignored.
      if (arg == 1 || arg == 2)
         owner.handlePlayerCallback();
   }
}
