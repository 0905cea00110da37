// Stand-in for Samsung's Zirconia licence library's listener interface.
package com.samsung.zirconia;

public interface LicenseCheckListener {
	void licenseCheckedAsInvalid();

	void licenseCheckedAsValid();
}
