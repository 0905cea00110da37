/*
 * Declares the one call the service makes back to a registered client: onResult with a text and a
 * failure flag. The client's Stub decodes it, and the service holds a Proxy that encodes it. The
 * string goes first and the flag second, as 1 or 0.
 */
package com.paragon.Iservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Callback a bound client registers through IRemoteService; told when a requested translation is ready. */
public interface IRemoteServiceCallback extends IInterface {
	void onResult(String result, boolean failed) throws RemoteException;

	/** Client-side binder; the service reaches one of another process through a Proxy. */
	public static abstract class Stub extends Binder implements IRemoteServiceCallback {
		static final String DESCRIPTOR = IRemoteServiceCallback.class.getName();
		static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteServiceCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return iin instanceof IRemoteServiceCallback ? (IRemoteServiceCallback) iin : new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code != TRANSACTION_onResult) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			// Arguments are read in the order Proxy.onResult writes them: the string, then the
			// flag as an int where nonzero means failed.
			onResult(data.readString(), data.readInt() != 0);
			reply.writeNoException();
			return true;
		}

		private static class Proxy extends ServiceProxy implements IRemoteServiceCallback {
			Proxy(IBinder remote) {
				super(remote, DESCRIPTOR);
			}

			@Override
			public void onResult(String result, boolean failed) throws RemoteException {
				Parcel data = request();
				data.writeString(result);
				data.writeInt(failed ? 1 : 0);
				// Flags 0 make transact synchronous, so this waits for the client's reply and
				// rethrows any exception the client's onResult raised.
				call(TRANSACTION_onResult, data, null);
			}
		}
	}
}
