/*
 * Filters dictionary words by edit distance from a pattern. match accepts a word when the string
 * manager's distance from the word to the pattern is at most the given limit. For an IDictionary2
 * with a search index, the word is split into two parts and is accepted if either part is close
 * enough. wordFound accepts every word.
 */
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
		// Copying keeps the filter independent of later edits to the caller's array.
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
			char[] first = new char[word.length + 1];
			char[] second = new char[word.length + 1];
			str.split(word, first, second);
			if(str.getDistance(first, pattern) > distance && (str.getDistance(second, pattern) > distance)) {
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
