// Stand-in for the Android licensing library's (LVL) LicenseChecker: no licensing service is
// bound, so there is nothing to release.
package com.android.vending.licensing;

public class LicenseChecker {

	// onDestroy (obfuscated name in the library): unbinds the licensing service; none is bound here
	public void a() {
	}
}
