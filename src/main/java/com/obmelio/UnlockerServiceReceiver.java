/*
 * Reacts to the package install and removal broadcasts registered by globalInitialize, ignoring
 * every package except the companion one. An install reruns the full verify(). A removal locks the
 * state at once without contacting any service, then restarts USB host mode when its state is 1.
 */
package com.obmelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

class UnlockerServiceReceiver extends BroadcastReceiver {

    private static final String TAG = "UnlockerService";

    private static final String kTargetPackageName = "com.obmelio.jp.maidenaudio_unlocker";

    String getPackageName(Intent intent) {
        Uri data = intent.getData();
        // Package broadcasts carry a package:<name> URI, and the scheme-specific part is the name.
        // With no data the result is "", which never matches the target.
        return (data != null)
                ? data.getSchemeSpecificPart()
                : "";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The do/while(false) lets break leave early when the intent is null.
        do {
            if (intent == null) {
                break;
            }
            String pkg = getPackageName(intent);
            if (kTargetPackageName.equals(pkg)) {
                String action = intent.getAction();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    // 再度検証を実施する
                    UnlockerService.verify();
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    Log.d(TAG, kTargetPackageName + "is uninstalled");

                    // The lock is written directly rather than through verify().
                    // enableUsbHostAudio is not called here; only the restart check below runs.
                    UnlockerService.jniSetUnlockerState(UnlockerService.kStateLocked);
                    MusicPlayer player = MusicPlayer.getSharedPlayer();
                    if (player != null) {
                        int usbState = player.getUsbState();
                        Log.d(TAG, "USB Host State = " + usbState);
                        if (usbState == 1) {
                            player.restartUsbHostMode();
                        }
                    }
                }
            }
        } while (false);
    }

}
