package com.paragon.Iservice;

import android.os.IInterface;
import android.os.RemoteException;

/** Callback a bound client registers through IRemoteService; told when a requested translation is ready. */
public interface IRemoteServiceCallback extends IInterface {
	void onResult(String result, boolean failed) throws RemoteException;
}
