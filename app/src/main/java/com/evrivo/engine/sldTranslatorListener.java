package com.evrivo.engine;

public interface sldTranslatorListener {
	// mode 0 (or 3) begins an article (param: progress), 1 delivers one styled run, 2 ends it; false stops.
	boolean translate(sldInfo info, sldTree tree, char[] text, int mode, int param);

	boolean getRegistrationData(int dictId, int[] registrationData);

	void saveRegistrationData(int dictId, int[] registrationData);
}
