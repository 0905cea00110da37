package com.evrivo.engine;

public class FuzzyFilter extends FilteredDictionary {
	protected char[] pattern;
	protected int distance; 
	private sldStr str;
	private boolean eastern;
	protected int maxResults;

	public FuzzyFilter(IDictionary aDict, char[] aPattern, int aDistance) throws sldExceptionResource, sldExceptionInternal {
		this(aDict, aPattern, aDistance, 0);
	}

	// maxResults > 0 is set before the search runs, for TopFuzzyFilter
	protected FuzzyFilter(IDictionary aDict, char[] aPattern, int aDistance, int aMaxResults) throws sldExceptionResource, sldExceptionInternal {
		super(aDict);
		maxResults = aMaxResults;
		pattern = new char[aPattern.length];
		System.arraycopy(aPattern, 0, pattern, 0, aPattern.length);
		distance = aDistance;
		str = getStringManager();
		eastern = (dict instanceof IDictionary2 ) && ((IDictionary2)dict).hasSearchIndex();
		init();
	}
	
	public boolean match(char[] word)
	{
		boolean res = true;
		if(eastern){
			char[] f = new char[word.length + 1];
			char[] s = new char[word.length + 1];
			str.split(word, f, s);
			if(str.getDistance(f, pattern) > distance && (str.getDistance(s, pattern) > distance)) {
				res = false;
			}
		} else {
			if(str.getDistance(word, pattern) > distance) {
				res = false;
			}
		}
		return res;
	}

	public boolean wordFound(char[] word, int index) {
		return true;
	}

}
