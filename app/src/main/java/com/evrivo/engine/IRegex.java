package com.evrivo.engine;

public interface IRegex {
	// Called for every match (word != null) and now and then while searching (word == null); false stops the search.
	boolean wordFound(char[] word, int index);
}
