package com.evrivo.engine;

public interface IPairDictionary extends IDictionary {
	IPairDictionary getPair();
}
