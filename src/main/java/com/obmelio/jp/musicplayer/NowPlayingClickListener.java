/*
 * A click listener that keeps the search activity it was built with and, on each tap, opens the
 * player screen from that activity; it holds no other state.
 */
package com.obmelio.jp.musicplayer;

import android.view.View;

import com.obmelio.jp.musicplayer.player.MusicPlayerActivity;

/**
 * The search screen's Now playing button: the player screen shows what plays, without starting it
 * again.
 */
class NowPlayingClickListener implements View.OnClickListener
{
    final SearchListActivity activity;

    NowPlayingClickListener(final SearchListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        MusicPlayerActivity.open(activity, false);
    }
}
