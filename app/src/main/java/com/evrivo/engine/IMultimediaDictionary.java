package com.evrivo.engine;

import java.io.InputStream;

public interface IMultimediaDictionary {
	InputStream getResourceInputStream(String type, int id) throws sldExceptionResource;
}
