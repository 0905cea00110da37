/*
 * Holds three version numbers and a dotted RELEASE string built from them, so 1, 2, 3 gives
 * "1.2.3".
 */
package com.samsung.spen;

public class SPenLibraryVersion {
	public final int MAJOR;
	public final int MINOR;
	public final int BUILD;
	public final String RELEASE;

	SPenLibraryVersion(int major, int minor, int build) {
		MAJOR = major;
		MINOR = minor;
		BUILD = build;
		RELEASE = MAJOR + "." + MINOR + "." + BUILD;
	}
};
