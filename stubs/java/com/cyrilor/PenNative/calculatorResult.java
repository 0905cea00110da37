// Stand-in for the PenReader native library's result holder calculatorResult (libPenReader_core
// can't be had; no recognition engine is rebuilt). The native calculator fills calc_result.
package com.cyrilor.PenNative;

public class calculatorResult {
	public double calc_result;
}
