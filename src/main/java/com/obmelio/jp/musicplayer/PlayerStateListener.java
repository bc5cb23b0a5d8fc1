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
    public void callback(final MusicPlayer player, final int status)
    {
        // Only status 1 refreshes the content; other statuses are ignored.
        if (status == 1) {
            activity.refreshContent();
        }

    }
}
