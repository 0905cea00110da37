// Stand-in for the Android licensing library's (LVL) ServerManagedPolicy. No licensing server can
// be reached, so the policy always answers NOT_LICENSED: the licence check stays in force.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

	public enum LicenseResponse {
		LICENSED, NOT_LICENSED, RETRY, NOT_CHECKED
	}

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}

	// The last licence response (obfuscated name in the library): never licensed here
	public LicenseResponse b() {
		return LicenseResponse.NOT_LICENSED;
	}
}
