/*
 * Filters dictionary words against a wildcard pattern whose space-separated terms must all match.
 * The constructor null-terminates the pattern, splits it into terms and compiles each into a
 * matcher. A literal prefix from a single term is kept for getPrefix, and wordFound defers to the
 * optional callback.
 */
package com.evrivo.engine;

import java.util.Vector;

public class RegexFilter extends FilteredDictionary{
	protected Vector matchers;
	protected sldStr.RegexMatcher matcher;
	private IRegex callback;
	private char[] prefix;
	private boolean eastern;
	
	
	public RegexFilter(IDictionary aDict, char[] aPattern, IRegex aCallback) throws sldExceptionResource, sldExceptionInternal {
		super(aDict);
		callback = aCallback;
		matchers = new Vector();

		char [] pattern = aPattern;
		
		// splitSpace stops at '\0', so an unterminated pattern gets one appended.
		if(pattern[pattern.length - 1] != '\0') {
			char[] terminated = new char[pattern.length + 1];
			System.arraycopy(pattern, 0, terminated, 0, pattern.length);
			terminated[terminated.length-1] = '\0';
			pattern = terminated;
		}
		
		char [] first = new char[pattern.length + 2];
		char [] second = new char[pattern.length + 2];
		
		// For "ab cd" the first split gives "ab*" and "*cd"; the loop compiles "ab*", and the
		// block below compiles "*cd".
		while(splitSpace(pattern, first, second)) {
			char[] out = prepareMatches(first);
			if (out != null) {
				matcher = aDict.getStringManager().compileRegex(out);
				matchers.addElement(matcher);
			}
			pattern = second;
		}
		{
			char[] out = prepareMatches(first);
			if (out != null) {
				matcher = str.compileRegex(out);
				matchers.addElement(matcher);
			}
			// pattern keeps the last term, after any wrapping, for the prefix scan below.
			pattern = out != null ? out : first;
		}
		
		// try find prefix 
		if(matchers.size() == 1){
			int i=0;
			while(i < pattern.length && isWordChar(pattern[i]))
			{
				i++;
			}

			//check singlular match pattarn(like a*|ab?)
			int j=i;
			while(j < pattern.length) {
				if(pattern[j] == '|') {
					i = 0;
					break;
				}
				j++;
			}

			if(i > 0) {
				prefix = new char[i + 1];
				System.arraycopy(pattern, 0, prefix, 0, i);
			}
		}
		eastern = ((dict instanceof IDictionary2 ) && ((IDictionary2)dict).hasSearchIndex());
		init();
	}

	private char[] prepareMatches(char[] m) {
		if (isSpace(m)) {
			return null;
		}
		// Terms that are empty or already hold '*', '?' or '|' are compiled as written; others are
		// wrapped so "abc" becomes "*abc*".
		if(m.length == 0 || str.indexOf(m,'*',0) != -1 || str.indexOf(m, '?', 0) != -1 || str.indexOf(m, '|', 0) != -1) {
			return m;
		}

		char[] ret = new char[m.length+2];
		
		ret[0] = '*';
		int ml = sldStr.strWLen(m);
		System.arraycopy(m, 0, ret, 1, ml);
		ret[ml+1] = '*';
		ret[ml+2] = '\0';
		
		return ret;
	}
	
	private boolean isSpace(char[] m) {
		int i = 0;
		while (i < m.length && m[i] == ' ' && m[i]!= '\0') {
			i++;
		}
		return i == m.length-1;
	}
	
	private boolean isWordChar(char c) {
		if(c != '|' && c != '?' && c != '*'){ 
			return true;
		}
		
		return false;
	}
	
	public boolean match(char[] word)
	{
		sldStr.RegexMatcher aMatcher;
		boolean result = true;
		
		// Words with a delimiter, or any word in an indexed dictionary, are split in two; each
		// matcher may accept either half, but every matcher must accept.
		if(eastern || str.hasDelimiter(word)) {
			char[] first = new char[word.length + 1];
			char[] second = new char[word.length + 1];
			str.split(word, first, second);
			for(int i = 0; i < matchers.size(); i++){
				aMatcher = (sldStr.RegexMatcher)matchers.elementAt(i);
				result &= (aMatcher.matches(first) || aMatcher.matches(second));
				if(!result) break;
			}
		} else {
			for(int i = 0; i < matchers.size(); i++){
				aMatcher = (sldStr.RegexMatcher)matchers.elementAt(i);
				result = (result && aMatcher.matches(word));
				if(!result) break;
			}
		}
		return result;
	}
	
	protected char[] getPrefix()
	{
		return prefix;
	}
	
	public boolean wordFound(char[] word, int index) {
		return callback != null ? callback.wordFound(word, index) : true;
	}

	/**
	 * Copies text up to the first space or '\0' into first. If a space ends it, first gets a
	 * trailing '*' and second gets '*' plus the rest, returning true; otherwise first is the plain
	 * text and the result is false.
	 */
	private boolean splitSpace(char[] str, char[] first, char[] second) {
		int i = 0;
		int j = i;
		boolean res;
		while(i < str.length 
				&& str[i] != '\0' 
				&& str[i] != ' ')
		{
			first[i] = str[i++];
		}

		first[i] = '*';
		first[i+1] = '\0';

		if(str[i] == ' ') {
			i++;
			res = true;
			second[j++] = '*';
			while(i < str.length 
					&& str[i] != '\0')
			{
				second[j++] = str[i++];
			}
		} else {
			res = false;
			first[i] = '\0';
		}
		
		second[j] = '\0';
		
		return res;
	}
}
