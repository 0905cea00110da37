/*
 * Extends IWordSync with one more query, getAction, returning a SyncAction.
 */
package com.evrivo.sync;

public interface IWordFavoritesSync extends IWordSync {
	public SyncAction getAction();
}
