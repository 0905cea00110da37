/*
 * Declares eight calls a client makes on the service over a binder, and carries both ends. Stub,
 * which the service subclasses, decodes each transaction code into a call of its own abstract
 * method. Proxy turns each call into a parcel sent to the remote binder. The order in which a
 * Proxy method writes its arguments must match the order onTransact reads them. Results follow a
 * no-exception header, with booleans sent as the ints 1 or 0.
 */
package com.paragon.Iservice;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface (action <pkg>.IEvrivoService): translations and sounds of dict:/ URIs. */
public interface IEvrivoService extends IInterface {
	int getCurrentDictId() throws RemoteException;

	int getReverseDictId() throws RemoteException;

	int getSoundFrequency(int indexOfWord, int dictIndex) throws RemoteException;

	String getTranslation(Uri uri, boolean html) throws RemoteException;

	void requestTranslation(Uri uri) throws RemoteException;

	boolean saveSound(String filePath, int index, int dictIndex) throws RemoteException;

	int getSoundId(Uri uri) throws RemoteException;

	boolean isRegistered() throws RemoteException;

	/** Service-side binder; a client of the same process gets it back from asInterface, one of another a Proxy. */
	public static abstract class Stub extends Binder implements IEvrivoService {
		/**
		 * The class name is the interface token, so both ends agree on it when they load the same
		 * class.
		 */
		static final String DESCRIPTOR = IEvrivoService.class.getName();
		/**
		 * Codes run consecutively from FIRST_CALL_TRANSACTION, which lets onTransact reject
		 * everything outside the first and last with one range check; a new call needs the next
		 * number and must become the new upper bound there.
		 */
		static final int TRANSACTION_getCurrentDictId = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_getReverseDictId = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getSoundFrequency = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getTranslation = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_requestTranslation = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_saveSound = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_getSoundId = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_isRegistered = IBinder.FIRST_CALL_TRANSACTION + 7;

		public Stub() {
			// Registers this object under the descriptor so that queryLocalInterface in
			// asInterface finds it when caller and service share a process.
			attachInterface(this, DESCRIPTOR);
		}

		public static IEvrivoService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A local binder yields the Stub itself and no parcels are built; any other binder is
			// wrapped in a new Proxy.
			return iin instanceof IEvrivoService ? (IEvrivoService) iin : new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/** Whether finished translations are kept in the service's cache. */
		public boolean shouldCache() {
			return true;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Codes outside the range, such as Binder's own INTERFACE_TRANSACTION, get the default
			// handling before any token check.
			if (code < TRANSACTION_getCurrentDictId || code > TRANSACTION_isRegistered) {
				return super.onTransact(code, data, reply, flags);
			}
			// Throws SecurityException if the parcel does not begin with this interface's token,
			// which ServiceProxy.request writes.
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_getCurrentDictId:
				return replyInt(reply, getCurrentDictId());
			case TRANSACTION_getReverseDictId:
				return replyInt(reply, getReverseDictId());
			case TRANSACTION_getSoundFrequency:
				// The two ints are read in argument order, word index then dictionary index,
				// matching what Proxy.getSoundFrequency writes.
				return replyInt(reply, getSoundFrequency(data.readInt(), data.readInt()));
			case TRANSACTION_getTranslation: {
				// The boolean arrives as an int, and any nonzero value means html.
				String result = getTranslation(data.readTypedObject(Uri.CREATOR), data.readInt() != 0);
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_requestTranslation:
				requestTranslation(data.readTypedObject(Uri.CREATOR));
				reply.writeNoException();
				return true;
			case TRANSACTION_saveSound:
				return replyInt(reply, saveSound(data.readString(), data.readInt(), data.readInt()) ? 1 : 0);
			case TRANSACTION_getSoundId:
				return replyInt(reply, getSoundId(data.readTypedObject(Uri.CREATOR)));
			// Only TRANSACTION_isRegistered can reach default, because the range check admits just
			// the eight codes and the other seven have their own cases.
			default:
				return replyInt(reply, isRegistered() ? 1 : 0);
			}
		}

		/** Writes a call's int (or boolean) result after the header that tells the Proxy there was no exception. */
		private static boolean replyInt(Parcel reply, int result) {
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}

		private static class Proxy extends ServiceProxy implements IEvrivoService {
			Proxy(IBinder remote) {
				super(remote, DESCRIPTOR);
			}

			@Override
			public int getCurrentDictId() throws RemoteException {
				// request() already holds the interface token, so a call without arguments sends
				// that alone.
				return call(TRANSACTION_getCurrentDictId, request(), Parcel::readInt);
			}

			@Override
			public int getReverseDictId() throws RemoteException {
				return call(TRANSACTION_getReverseDictId, request(), Parcel::readInt);
			}

			@Override
			public int getSoundFrequency(int indexOfWord, int dictIndex) throws RemoteException {
				Parcel data = request();
				data.writeInt(indexOfWord);
				data.writeInt(dictIndex);
				return call(TRANSACTION_getSoundFrequency, data, Parcel::readInt);
			}

			@Override
			public String getTranslation(Uri uri, boolean html) throws RemoteException {
				Parcel data = request();
				// writeTypedObject puts a presence flag before the Uri, so a null uri arrives as
				// null through readTypedObject in onTransact.
				data.writeTypedObject(uri, 0);
				data.writeInt(html ? 1 : 0);
				return call(TRANSACTION_getTranslation, data, Parcel::readString);
			}

			@Override
			public void requestTranslation(Uri uri) throws RemoteException {
				Parcel data = request();
				data.writeTypedObject(uri, 0);
				// A null reader makes call return null after the exception check, which suits a
				// void method.
				call(TRANSACTION_requestTranslation, data, null);
			}

			@Override
			public boolean saveSound(String filePath, int index, int dictIndex) throws RemoteException {
				Parcel data = request();
				data.writeString(filePath);
				data.writeInt(index);
				data.writeInt(dictIndex);
				// The service replies 1 or 0 through replyInt, and nonzero is read as true.
				return call(TRANSACTION_saveSound, data, reply -> reply.readInt() != 0);
			}

			@Override
			public int getSoundId(Uri uri) throws RemoteException {
				Parcel data = request();
				data.writeTypedObject(uri, 0);
				return call(TRANSACTION_getSoundId, data, Parcel::readInt);
			}

			@Override
			public boolean isRegistered() throws RemoteException {
				return call(TRANSACTION_isRegistered, request(), reply -> reply.readInt() != 0);
			}
		}
	}
}
