package com.evrivo.engine;

public interface IProtectedResource {
	void initProtection();

	void saveRegistration();

	boolean registerSerialNumber(String serialNumber, String platform);
}
