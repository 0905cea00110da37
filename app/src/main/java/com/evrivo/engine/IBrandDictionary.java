package com.evrivo.engine;

public interface IBrandDictionary {
	int getNumberOfInfo();

	CharSequence getInfoName(int index) throws sldExceptionResource;

	// Translates info article index to the listeners, like an article.
	void getInfoText(int index) throws sldExceptionResource, sldExceptionInternal;
}
