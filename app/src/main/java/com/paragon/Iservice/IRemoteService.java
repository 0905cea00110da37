/*
 * Declares the two calls a client uses to add or remove an IRemoteServiceCallback, with Stub
 * decoding them in the service and Proxy encoding them in the client. Each callback crosses as a
 * strong binder, which the Stub turns back into an IRemoteServiceCallback through that interface's
 * asInterface.
 */
package com.paragon.Iservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface (action <pkg>.IRemoteService): registration of result callbacks. */
public interface IRemoteService extends IInterface {
	void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

	void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

	/** Service-side binder; a client of the same process gets it back from asInterface, one of another a Proxy. */
	public static abstract class Stub extends Binder implements IRemoteService {
		static final String DESCRIPTOR = IRemoteService.class.getName();
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return iin instanceof IRemoteService ? (IRemoteService) iin : new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case TRANSACTION_registerCallback:
				// The token check sits inside each case, so unknown codes reach Binder's default
				// handling unchecked.
				data.enforceInterface(DESCRIPTOR);
				// A null binder gives a null callback, since asInterface returns null for it.
				registerCallback(IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_unregisterCallback:
				data.enforceInterface(DESCRIPTOR);
				unregisterCallback(IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
				break;
			default:
				return super.onTransact(code, data, reply, flags);
			}
			// Both calls share this empty success reply, which Proxy.call consumes through
			// readException.
			reply.writeNoException();
			return true;
		}

		private static class Proxy extends ServiceProxy implements IRemoteService {
			Proxy(IBinder remote) {
				super(remote, DESCRIPTOR);
			}

			@Override
			public void registerCallback(IRemoteServiceCallback callback) throws RemoteException {
				Parcel data = request();
				// A null callback is sent as a null binder instead of failing on asBinder.
				data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				call(TRANSACTION_registerCallback, data, null);
			}

			@Override
			public void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException {
				Parcel data = request();
				data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				call(TRANSACTION_unregisterCallback, data, null);
			}
		}
	}
}
