/*
 * Client-side base for IUnlockerAppServiceCallback. The client subclasses it, implements both
 * callbacks and passes it to registerCallback, which sends it across as a binder. onTransact
 * validates the interface token, reads the single int argument and dispatches by transaction code.
 */
package com.obmelio.jp.maidenaudio_unlocker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IUnlockerAppServiceCallbackStub extends Binder
		implements IUnlockerAppServiceCallback {
	private static final String DESCRIPTOR = "com.obmelio.jp.maidenaudio_unlocker.IUnlockerAppServiceCallback";
	static final int TRANSACTION_onReciveVerifiedLicenseResult = 1;
	static final int TRANSACTION_onReciveVerificationError = 2;

	public IUnlockerAppServiceCallbackStub() {
		super();
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Returns the local object when the binder is in this process; otherwise it wraps the binder
	 * in IUnlockerAppServiceCallbackProxy. A null binder gives null.
	 */
	public static IUnlockerAppServiceCallback asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		} else {
			IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
			return localInterface != null && localInterface instanceof IUnlockerAppServiceCallback
					? (IUnlockerAppServiceCallback) localInterface
					: new IUnlockerAppServiceCallbackProxy(binder);
		}
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_onReciveVerifiedLicenseResult:
			data.enforceInterface(DESCRIPTOR);
			this.onReciveVerifiedLicenseResult(data.readInt());
			reply.writeNoException();
			return true;
		case TRANSACTION_onReciveVerificationError:
			data.enforceInterface(DESCRIPTOR);
			this.onReciveVerificationError(data.readInt());
			reply.writeNoException();
			return true;
		}
		// Unknown codes fall through to Binder's default handling, which returns false for codes
		// it does not recognise.
		return super.onTransact(code, data, reply, flags);
	}
}
