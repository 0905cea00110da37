package com.evrivo.engine;

public interface sldInfo {
	String getText(int languageCode, int textCode);
}
