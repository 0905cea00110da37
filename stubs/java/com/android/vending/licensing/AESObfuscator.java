// Stand-in for the Android licensing library's (LVL) AESObfuscator: the library is not available
// here. It only keeps what it is built with; nothing is stored, so no licence answer is cached.
package com.android.vending.licensing;

public class AESObfuscator {
	private final byte[] salt;
	private final String applicationId;
	private final String deviceId;

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
		this.salt = salt;
		this.applicationId = applicationId;
		this.deviceId = deviceId;
	}
}
