// Stand-in for the Android licensing library's (LVL) callback interface; the stand-in checker
// never calls back (it answers NOT_LICENSED through ServerManagedPolicy).
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
}
