/*
 * Builds a reduced view of a wrapped dictionary that holds only the words a subclass accepts. init
 * scans the wrapped word list, starting at the prefix's position if getPrefix gives one, and
 * stores up to CACHE_SIZE matching ids in ascending order in cache. The subclass's match and
 * wordFound callbacks decide which words are kept and whether the scan goes on. Lookups by
 * position, word count and text lookup all go through cache, so init must run before they give
 * useful results.
 */
package com.evrivo.engine;

public abstract class FilteredDictionary implements IDictionary, IFilteredDictionary {
	private static final int MAX_SEARCH_INTERVAL = 100;

	private static final int TOLERANCE = 64;
	public static final int CACHE_SIZE = 256;

	private int[] cache = new int[CACHE_SIZE];
	protected IDictionary dict;
	protected sldStr str;
	private int count;
	private boolean hasMore;
	private boolean hasPrefix;
	
	public abstract boolean match(char[] word);
	public abstract boolean wordFound(char[] word, int index);
	
	public FilteredDictionary(IDictionary aDict) {
		dict = aDict;
		str = dict.getStringManager();
	}
	
	protected void init() throws sldExceptionResource, sldExceptionInternal{
		int count = 0;
		int id = 0;
		// With a prefix, the scan stops once more than 64 words lacking it have been passed; later
		// prefix matches do not reset this counter.
		int tolerance=TOLERANCE;

		int maxId = dict.getInfo().getNumberOfWords();
		char[] prefix = getPrefix();
		hasPrefix = prefix != null && prefix.length > 0;
		if(hasPrefix) id = dict.getWordByText(prefix);
		
		while( count < CACHE_SIZE && id < maxId)
		{
			char[] word = dict.getWordCharsByIndex(id, 0);
			
			if (skip(prefix, word)) {
				if ( --tolerance < 0 )
					break; 
			} else {
				// Stress marks are stripped first, so match and wordFound see plain letters.
				if (str.isUnicodeDict() && str.hasStress(word)) {
					char[] unstressed = new char[word.length];
					str.removeStressSymbols(word, unstressed);
					word = unstressed;
				}
				if(match(word)) {
					if(count < cache.length){
						cache[count] = id;
					}
					++count;
					// A false return ends the scan early, and the words already cached stay
					// usable.
					if(!wordFound(word, id)) {
						break;
					}
					
					try {
						Thread.sleep(0);
					} catch(InterruptedException e) {
						throw new sldExceptionInternal(517);
					}
				}

				// Every hundredth id, wordFound gets null as a progress tick and may also cancel
				// the scan; id 0 triggers this at once.
				if(id % MAX_SEARCH_INTERVAL == 0){
					if(!wordFound(null, id)) {
						break;
					}
				}
			}
	
			++id;
		}
	
		this.count = count;
		// More words can exist only if the cache filled before the end of the wrapped list.
		hasMore=(id < maxId && count >= CACHE_SIZE);
	}

	private boolean skip(char[] prefix, char[] word)
	{
		if(hasPrefix && !str.startsWith(word, prefix)) return true;
		return false;
	}

	protected int search(int id) throws sldExceptionResource, sldExceptionInternal{
		int index = findIndex(id);
		if(index < 0){
			index = -1;
		}

		return index;
	}
	
	public char[] getWordCharsByIndex(int i, int mode) throws sldExceptionResource, sldExceptionInternal{
		if (i >= count) {
			throw new ArrayIndexOutOfBoundsException(i);
		}
		return dict.getWordCharsByIndex(cache[i], mode);
	}

	public IDictionaryInfo getInfo() {
		return new IDictionaryInfo() {
			private IDictionaryInfo info = dict.getInfo();
			public int getDictID() {
				return info.getDictID();
			}

			public int getLanguageCode() {
				return info.getLanguageCode();
			}

			// Reports the filtered count, not the wrapped dictionary's size.
			public int getNumberOfWords() {
				return count;
			}

			public int getPairLanguageCode() {
				return info.getPairLanguageCode();
			}

			public String getText(int x, int y) {
				return info.getText(x, y);
			}
		
		};
	}

	public sldStr getStringManager() {
		return dict.getStringManager();
	}

	public int getWordByText(char[] text) throws sldExceptionResource, sldExceptionInternal {
		int index = dict.getWordByText(text);
		return search(index);
	}

	/**
	 * Binary search over cache, which is ascending because ids are added in scan order. For
	 * example, with cache {3,7} and id 5, low becomes 1, then high becomes 0, and the method
	 * returns -2.
	 */
	private int findIndex(int id){
		int low = 0;
		int high = count-1;
		int mid = 0;

		while (low <= high) {
			mid = (low + high) >>> 1;
			int d = cache[mid];
			if (d == id)
				return mid;
			if (d > id) {
				high = mid - 1;
			} else
				low = ++mid;
		}

		return -(mid+1);
	}

	protected char[] getPrefix() {
		return null;
	}
	
	public boolean hasMore() {
		return hasMore;
	}

	public int getOriginalWordId(int playListId) {
		return cache[playListId];
	}
}
