/*
 * Logs at info level under tag PenReader only while make_log is true, which starts false.
 */
package com.cyrilor.PenNative;

import android.util.Log;

public class Logger {

	static boolean make_log = false;
	
	public static void output_log(String log_string) {
		if (make_log) Log.i("PenReader", log_string);
	}

}
