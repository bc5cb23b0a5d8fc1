/*
 * Receives the asynchronous answer from the companion service after UnlockerServiceConnection has
 * asked it to re-verify. A license result goes to onLvlResultReceived; an error is only logged and
 * leaves the native state unchanged. Both paths then unregister this callback and unbind, but only
 * when mUnlockService is set, which happens only after verifyLicence succeeded.
 */
package com.obmelio;

import android.os.RemoteException;
import android.util.Log;

import com.obmelio.jp.maidenaudio_unlocker.IUnlockAppService;
import com.obmelio.jp.maidenaudio_unlocker.IUnlockerAppServiceCallbackStub;

final class UnlockerServiceCallback extends IUnlockerAppServiceCallbackStub {

    private static final String TAG = "UnlockerService";

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReciveVerifiedLicenseResult(final int result) throws RemoteException {
        // The result is applied before the cleanup, so if unregisterCallback throws
        // RemoteException the new state is already in place.
        UnlockerService.onLvlResultReceived(result);
        // コネクションを片付ける
        IUnlockAppService service = UnlockerService.mUnlockService;
        if (service != null) {
            service.unregisterCallback(UnlockerServiceCallback.this);
            UnlockerService.unbindUnlockerService(UnlockerService.mContext);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReciveVerificationError(final int errorCode) throws RemoteException {
        Log.e(TAG, "Recive error.(errorCode = " + errorCode + ")");
        // コネクションを片付ける
        IUnlockAppService service = UnlockerService.mUnlockService;
        if (service != null) {
            service.unregisterCallback(UnlockerServiceCallback.this);
            UnlockerService.unbindUnlockerService(UnlockerService.mContext);
        }
    }

}
