/*
 * Refreshes the owner's preset list, then its buttons, when the local broadcast arrives. The owner
 * registers this receiver in onResume and unregisters it in onPause, so it acts only while the
 * fragment is resumed.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the presets again once the store has read them anew (the featured EQ initialized).
 */
class PresetListReloadReceiver extends BroadcastReceiver {
    final PresetEqFragment owner;

    PresetListReloadReceiver(PresetEqFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.refreshPresetList();
        owner.refreshButtons();
    }
}
