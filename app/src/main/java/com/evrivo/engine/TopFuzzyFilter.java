package com.evrivo.engine;

// A fuzzy filter that stops after the first maxResults matches.
public class TopFuzzyFilter extends FuzzyFilter {
	private int found; // no initializer: counted while the super constructor searches

	public TopFuzzyFilter(IDictionary aDict, char[] aPattern, int aDistance, int aMaxResults) throws sldExceptionResource, sldExceptionInternal {
		super(aDict, aPattern, aDistance, aMaxResults);
	}

	public boolean wordFound(char[] word, int index) {
		if (word != null && maxResults > 0 && ++found >= maxResults) {
			return false;
		}
		return true;
	}
}
