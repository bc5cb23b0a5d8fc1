package com.obmelio.jp.maidenaudio_unlocker;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IUnlockerAppServiceCallbackProxy implements IUnlockerAppServiceCallback
{
	private IBinder remote;

	IUnlockerAppServiceCallbackProxy(IBinder remote) {
		super();
		this.remote = remote;
	}

	public String getInterfaceDescriptor() {
		return "com.obmelio.jp.maidenaudio_unlocker.IUnlockerAppServiceCallback";
	}

	public IBinder asBinder() {
		return this.remote;
	}

	public void onReciveVerificationError(int error) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.obmelio.jp.maidenaudio_unlocker.IUnlockerAppServiceCallback");
			data.writeInt(error);
			// Code 2 must match TRANSACTION_onReciveVerificationError in
			// IUnlockerAppServiceCallbackStub; the result callback uses code 1.
			this.remote.transact(2, data, reply, 0);
			reply.readException();
		}
		finally {
			reply.recycle();
			data.recycle();
		}

	}

	public void onReciveVerifiedLicenseResult(int result) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.obmelio.jp.maidenaudio_unlocker.IUnlockerAppServiceCallback");
			data.writeInt(result);
			this.remote.transact(1, data, reply, 0);
			reply.readException();
		}
		finally {
			reply.recycle();
			data.recycle();
		}
	}
}
