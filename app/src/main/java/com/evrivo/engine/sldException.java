package com.evrivo.engine;

// Engine error with a numeric code (514 damaged data, 515 not opened, 516 missing resource or I/O error,
// 517 interrupted or close failed, 769/770 bad comparison table, 1281 unsupported version).
public class sldException extends Exception {
	public sldException(int errorCode) {
		super("engine error " + errorCode);
	}
}
