package com.evrivo.engine;

public class sldExceptionInternal extends sldException {
	public sldExceptionInternal(int errorCode) {
		super(errorCode);
	}
}
