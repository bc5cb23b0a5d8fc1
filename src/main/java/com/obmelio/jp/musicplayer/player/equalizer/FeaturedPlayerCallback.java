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
   public void callback(MusicPlayer player, int event)
   {
      // Only a track change and the end of the playlist are handled. All other events are ignored.
      if (event == MusicPlayer.TrackDidChangeNotification || event == MusicPlayer.PlaylistWasEndNotification)
         owner.handlePlayerCallback();
   }
}
