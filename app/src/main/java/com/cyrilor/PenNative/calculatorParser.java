/*
 * Evaluates a calculator expression by copying the StringBuilder into a char array and passing it
 * to the native crCalculateFromString. The numeric result is formatted as text, and the native
 * return code is kept for getLastError.
 */
package com.cyrilor.PenNative;

import android.content.Context;

public class calculatorParser {
	int last_error; 
	public calculatorParser(Context context) {
		
	}
		 
	public String Calculate(StringBuilder input_str)  {
		char []input_char = new char[input_str.length()];
		for (int i=0; i<input_str.length(); i++) {
			input_char[i] = input_str.charAt(i);
		}
		
		calculatorResult calc_result = new calculatorResult();
		last_error = NativeFunctionsHolder.crCalculateFromString(input_char, calc_result);
			// A nonzero code is only logged; the result is still formatted from whatever
			// calc_result holds.
			if (last_error != 0) {
				Logger.output_log("PenReader error when calculate = " + last_error); 
			}
		String result_string =  "";
		int calc_result_int;
		calc_result_int = (int)calc_result.calc_result;
		// A whole value prints without a fraction: 4.0 casts to 4, compares equal and gives "4",
		// while 2.5 casts to 2, differs, and is appended unchanged.
		if (calc_result_int == calc_result.calc_result) {
			result_string += calc_result_int;
		} else {
			result_string += calc_result.calc_result;
		}
		
		Logger.output_log("input string = " + input_str + " ouput = " + result_string);
		return result_string;
	}

	public int getLastError() {
		return last_error;
	}
}
