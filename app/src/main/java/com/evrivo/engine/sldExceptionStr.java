package com.evrivo.engine;

public class sldExceptionStr extends sldException {
	public sldExceptionStr(int errorCode) {
		super(errorCode);
	}
}
