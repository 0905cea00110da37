package com.evrivo.engine;

// A reader of the PRC resource container (FastSldFile, sldPRCFile, sldPRCBundle).
public interface sldPRC {
	void open(String dir, String name) throws sldExceptionResource;

	void close() throws sldExceptionResource;

	void getResource(sldResource res, String type, int id) throws sldExceptionResource;
}
