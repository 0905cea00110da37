package com.paragon.Iservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.function.Function;

/** What the interfaces' Proxies share: a call marshalled across a binder of another process, as aidl makes it. */
abstract class ServiceProxy implements IInterface {
	private final IBinder mRemote;
	private final String descriptor;

	ServiceProxy(IBinder remote, String descriptor) {
		mRemote = remote;
		this.descriptor = descriptor;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	/** A parcel for the arguments, headed by the interface token that Stub.onTransact enforces. */
	final Parcel request() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(descriptor);
		return data;
	}

	/** Sends the call; rethrows the service's exception, else reads the result from the reply (null: none). */
	final <T> T call(int code, Parcel data, Function<Parcel, T> result) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			mRemote.transact(code, data, reply, 0);
			reply.readException();
			return result == null ? null : result.apply(reply);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
