package com.evrivo.engine;

public interface IDictionary {
	IDictionaryInfo getInfo();

	sldStr getStringManager();

	int getWordByText(char[] text) throws sldExceptionResource, sldExceptionInternal;

	char[] getWordCharsByIndex(int index, int mode) throws sldExceptionResource, sldExceptionInternal;
}
