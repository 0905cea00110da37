package com.evrivo.engine;

/*
 * Stand-in for the serial number check. The check itself cannot be had, and no key is made for it:
 * this stand-in accepts no serial, so registerSerialNumber always answers false and nothing is
 * ever registered through it.
 */
public class sldRegistration {
	private int[] registrationData;
	private int baseDictID = -1;
	private boolean bundle;

	public boolean registerSerialNumber(String serialNumber, String platform) {
		registrationData = null;
		baseDictID = -1;
		bundle = false;
		return false;
	}

	public boolean isBundle() {
		return bundle;
	}

	public int[] getRegistrationData() {
		return registrationData;
	}

	public int getBaseDictID() {
		return baseDictID;
	}

	// The component keys of a registered bundle serial, ended by -1; none without a registration.
	public int[] decodeKeyData(byte[] data, int size) {
		return new int[] { -1 };
	}

	public int restoreDictID(int shortId) {
		return shortId;
	}
}
