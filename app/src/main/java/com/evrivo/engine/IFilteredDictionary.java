package com.evrivo.engine;

public interface IFilteredDictionary {
	int getOriginalWordId(int index);
}
