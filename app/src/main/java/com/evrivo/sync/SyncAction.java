/*
 * Maps sync actions to the codes 0 to 2 and to one-letter lowercase names.
 */
package com.evrivo.sync;

import java.util.HashMap;
import java.util.Map;

public enum SyncAction {
	DELETE, 
	ADD, 
	CHANGE;
	
	private static Map byName = new HashMap();
	private static Map byCode = new HashMap();
	static {
		byCode.put(0, DELETE);
		// Keys come from the overridden toString, so they are "d", "a" and "c". fromString("a")
		// therefore returns ADD, while fromString("ADD") returns null.
		byName.put(DELETE.toString(), DELETE);
		byCode.put(1, ADD);
		byName.put(ADD.toString(), ADD);
		byCode.put(2, CHANGE);
		byName.put(CHANGE.toString(), CHANGE);
	}
	
	public static SyncAction fromCode(final int code) {
		return (SyncAction) byCode.get(code);
	}
	
	public static SyncAction fromString(final String name){
		return (SyncAction) byName.get(name.trim());
	}
	
	
	/**
	 * Keeps only the first letter of the constant name, lowercased: CHANGE becomes "c".
	 */
	public final String toString(){
		return String.valueOf(super.toString().charAt(0)).toLowerCase();
	}
	
	
}
