package com.obmelio.jp.musicplayer;

import com.obmelio.IMusicPlayerCallback;
import com.obmelio.MusicPlayer;

class PlayerStateListener implements IMusicPlayerCallback
{
    final MainActivity activity;

    PlayerStateListener(final MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void callback(final MusicPlayer player, final int event)
    {
        // Only a track change refreshes the content; other events are ignored.
        if (event == MusicPlayer.TrackDidChangeNotification) {
            activity.refreshContent();
        }

    }
}
