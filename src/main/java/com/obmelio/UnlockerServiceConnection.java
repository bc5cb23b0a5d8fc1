/*
 * Handles the binding started by bindUnlockerService. On connect it asks the service for its
 * stored result. NOT_LICENSED starts a fresh verification whose answer comes back through
 * UnlockerServiceCallback; any other value is applied at once and the binding is released. A null
 * interface leaves the binding open.
 */
package com.obmelio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.obmelio.jp.maidenaudio_unlocker.IUnlockAppService;
import com.obmelio.jp.maidenaudio_unlocker.IUnlockAppServiceStub;

final class UnlockerServiceConnection implements ServiceConnection {

    private static final String TAG = "UnlockerService";

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        Log.d(TAG, "UnlockAppService connect");
        IUnlockAppService iuas = IUnlockAppServiceStub.asInterface(service);
        if (iuas == null) {
            Log.d(TAG, "cannot get UnlockAppService instance");
        } else {
            try {
                int result = iuas.getLvlResult();
                switch (result) {
                    case 0x231: // NOT_LICENSED
                        // 再検証のリクエストを送信する
                        iuas.registerCallback(UnlockerService.mUnlockerAppServiceCallback);
                        try {
                            iuas.verifyLicence();
                            // Set only after the request succeeds; the callback checks it to
                            // decide whether to clean up.
                            UnlockerService.mUnlockService = iuas;
                        } catch (RemoteException e) {
                            iuas.unregisterCallback(UnlockerService.mUnlockerAppServiceCallback);
                            throw (e);
                        }
                        break;
                    // Example: 0x100 or 0x123 unlocks at once, with no callback round-trip, and
                    // the binding is released straight away.
                    default:
                        // 結果が返っていれば、即座に状態を更新する
                        UnlockerService.onLvlResultReceived(result);
                        UnlockerService.unbindUnlockerService(UnlockerService.mContext);
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                UnlockerService.unbindUnlockerService(UnlockerService.mContext);
            }
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        Log.d(TAG, "UnlockAppService disconnect");
        // Clearing the reference makes a later callback skip unregisterCallback and unbind.
        UnlockerService.mUnlockService = null;
    }


}
