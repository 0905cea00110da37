package com.evrivo.sync;

public interface IWordFaforitesSync extends IWordSync {
	public SyncAction getAction();
}
