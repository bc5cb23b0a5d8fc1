/*
 * Receives MediaRouter route-selection events and hands the selected route to the settings
 * activity; other route events keep SimpleCallback's empty handling.
 */
package com.obmelio.jp.musicplayer.setting;

import android.media.MediaRouter;
import android.util.Log;

class RouteSelectedCallback extends MediaRouter.SimpleCallback {
    final SettingActivity activity;

    RouteSelectedCallback(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onRouteSelected(MediaRouter mediaRouter, int type, MediaRouter.RouteInfo routeInfo) {
        Log.d("SettingActivity", "onRouteSelected()");
        this.activity.onMediaRouteSelected(routeInfo);
    }
}
