package com.evrivo.engine;

public class sldExceptionResource extends sldException {
	public sldExceptionResource(int errorCode) {
		super(errorCode);
	}
}
