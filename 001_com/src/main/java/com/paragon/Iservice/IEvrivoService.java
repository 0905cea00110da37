package com.paragon.Iservice;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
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

	/** Local-side binder: a client of the same process gets it back from queryLocalInterface. */
	public static abstract class Stub extends Binder implements IEvrivoService {
		public Stub() {
			attachInterface(this, IEvrivoService.class.getName());
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/** Whether finished translations are kept in the service's cache. */
		public boolean shouldCache() {
			return true;
		}
	}
}
