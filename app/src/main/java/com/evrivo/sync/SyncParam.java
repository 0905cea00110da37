/*
 * Form parameter names, sent as the lowercased constant names, for example "auth".
 */
package com.evrivo.sync;

enum SyncParam {
	
	AUTH,
	METHOD,
	TIME,
	LIST,
	COUNT,
	;
	public final String toString(){
		return super.toString().toLowerCase();
	}
	
}
