package com.evrivo.sync;

public interface IWordSync {
	

	public String getWord2();
	public long checkUnlocked();
	public String getFromLanguage();
	public String getToLanguage();
	public String getBaseId();
	
}
