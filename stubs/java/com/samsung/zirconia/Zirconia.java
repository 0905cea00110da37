// Stand-in for Samsung's Zirconia licence library: there is no Samsung store here, so the error
// of a check is always 11 (not licensed).
package com.samsung.zirconia;

public class Zirconia {

	public int getError() {
		return 11;
	}
}
