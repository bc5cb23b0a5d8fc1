/*
 * Callback a client implements to receive the unlocker service's verification result or error as
 * an integer code.
 */
package com.obmelio.jp.maidenaudio_unlocker;

import android.os.IInterface;
import android.os.RemoteException;

public interface IUnlockerAppServiceCallback extends IInterface {
    void onReciveVerifiedLicenseResult(int result) throws RemoteException;
    void onReciveVerificationError(int error) throws RemoteException;
}
