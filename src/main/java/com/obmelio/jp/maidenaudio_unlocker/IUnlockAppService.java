/*
 * Declares the calls a client can make over Binder to the unlocker service, including registering
 * a callback that receives verification results.
 */
package com.obmelio.jp.maidenaudio_unlocker;

import android.os.IInterface;
import android.os.RemoteException;

public interface IUnlockAppService extends IInterface {
    int getLvlResult() throws RemoteException;
    void verifyLicence() throws RemoteException;
    void registerCallback(IUnlockerAppServiceCallback cb) throws RemoteException;
    void unregisterCallback(IUnlockerAppServiceCallback cb) throws RemoteException;
}
