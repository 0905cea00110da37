package com.paragon.Iservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface (action <pkg>.IRemoteService): registration of result callbacks. */
public interface IRemoteService extends IInterface {
	void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

	void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

	/** Local-side binder: a client of the same process gets it back from queryLocalInterface. */
	public static abstract class Stub extends Binder implements IRemoteService {
		public Stub() {
			attachInterface(this, IRemoteService.class.getName());
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
