package com.obmelio.jp.maidenaudio_unlocker;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IUnlockAppServiceProxy implements IUnlockAppService {
    private IBinder remote;

    IUnlockAppServiceProxy(IBinder remote) {
        super();
        this.remote = remote;
    }

    public String getInterfaceDescriptor() {
        return "com.obmelio.jp.maidenaudio_unlocker.IUnlockAppService";
    }

    public IBinder asBinder() {
        return this.remote;
    }

    public int getLvlResult() throws RemoteException {
        int result = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
	        data.writeInterfaceToken(this.getInterfaceDescriptor());
	        // Code 1 must match TRANSACTION_getLvlResult in IUnlockAppServiceStub. readException
	        // must come before readInt, because the reply begins with the header written by
	        // writeNoException.
	        this.remote.transact(1, data, reply, 0);
	        reply.readException();
	        result = reply.readInt();
        }
        finally {
	        reply.recycle();
	        data.recycle();
        }

        return result;
    }

    public void registerCallback(IUnlockerAppServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
	        data.writeInterfaceToken(this.getInterfaceDescriptor());
	        IBinder binder = callback != null ? callback.asBinder() : null;
	        data.writeStrongBinder(binder);
	        // Flag 1 is FLAG_ONEWAY: the call returns without waiting, so no reply parcel is
	        // passed and remote failures are not reported back. A null callback is sent as a null
	        // binder.
	        this.remote.transact(3, data, null, 1);
        } finally {
	        data.recycle();
        }

    }

    public void unregisterCallback(IUnlockerAppServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
	        data.writeInterfaceToken(this.getInterfaceDescriptor());
	        IBinder binder = callback != null ? callback.asBinder() : null;
	        data.writeStrongBinder(binder);
	        this.remote.transact(4, data, null, 1);
        } finally {
	        data.recycle();
        }

    }

    public void verifyLicence() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
	        data.writeInterfaceToken(this.getInterfaceDescriptor());
	        this.remote.transact(2, data, reply, 0);
	        reply.readException();
        } finally {
        	reply.recycle();
        	data.recycle();
        }
    }
}
