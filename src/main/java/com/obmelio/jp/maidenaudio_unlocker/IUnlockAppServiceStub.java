/*
 * Server-side base for IUnlockAppService: a service subclasses it, implements the four methods and
 * returns it as its Binder. onTransact checks the interface token, dispatches each transaction
 * code to the matching method and writes results to the reply. Clients call asInterface on a
 * binder they receive to get either the local object or a proxy.
 */
package com.obmelio.jp.maidenaudio_unlocker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IUnlockAppServiceStub extends Binder implements IUnlockAppService {
    /**
     * These codes are shared with IUnlockAppServiceProxy and must stay in step with it.
     */
    static final int TRANSACTION_getLvlResult = 1;
    static final int TRANSACTION_verifyLicence = 2;
    static final int TRANSACTION_registerCallback = 3;
    static final int TRANSACTION_unregisterCallback = 4;
    private static final String DESCRIPTOR = "com.obmelio.jp.maidenaudio_unlocker.IUnlockAppService";

    public IUnlockAppServiceStub() {
        super();
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object itself when the binder lives in this process, so calls skip
     * parceling. Otherwise it wraps the binder in an IUnlockAppServiceProxy. A null binder yields
     * null.
     */
    public static IUnlockAppService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (IUnlockAppService) ((localInterface != null && localInterface instanceof IUnlockAppService)
                    ? (IUnlockAppService) localInterface
                    : new IUnlockAppServiceProxy(binder));
        }
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
        int result;
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_getLvlResult:
                data.enforceInterface(DESCRIPTOR);
                result = getLvlResult();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            case TRANSACTION_verifyLicence:
                data.enforceInterface(DESCRIPTOR);
                verifyLicence();
                reply.writeNoException();
                return true;
            // No reply is written because the proxy sends this call one way. The incoming binder
            // is wrapped through IUnlockerAppServiceCallbackStub.asInterface, so a null binder
            // arrives as a null callback.
            case TRANSACTION_registerCallback:
                data.enforceInterface(DESCRIPTOR);
                registerCallback(IUnlockerAppServiceCallbackStub.asInterface(data.readStrongBinder()));
                return true;
            case TRANSACTION_unregisterCallback:
                data.enforceInterface(DESCRIPTOR);
                unregisterCallback(IUnlockerAppServiceCallbackStub.asInterface(data.readStrongBinder()));
                break;
            default:
            	return super.onTransact(code, data, reply, flag);
        }
        return true;
    }
}
