/*
 * FeaturedEqFragment registers this receiver only between onResume and onPause, for the
 * featured-EQ-initialized local broadcast, and it rereads the featured list and the apply button's
 * state.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the featured presets again once the store has installed them (the featured EQ initialized).
 */
class FeaturedListReloadReceiver extends BroadcastReceiver {
    final FeaturedEqFragment owner;

    FeaturedListReloadReceiver(FeaturedEqFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.refreshFeaturedList();
        owner.refreshButtons();
    }
}
