/*
 * Word item passed between lookups, lists and history. It carries the word, its ids, morphology
 * state and display flags. After lock, setters guarded by checkUnlocked throw; link, the display
 * flags, consumption and timeout stay writable. equals and hashCode both key on language,
 * dictionary and original word id, and on the word only when it is needed.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import java.io.Serializable;

/**
 * POJO
 */
public class WordItem implements Serializable {
    private String word;
    private int wordId = -1;
    private int originalWordId = -1;
    private transient MorphoState morpho;
    private int dictionaryId;
    private int languageId;
    private boolean partial;
    private int morphoWordId = -1;
    private boolean resolved = false;
    private String link = null;

    /**
     * Java serialization skips this class's field initializers on read, so a deserialized item has
     * pending false, timeout 0, locked false and morpho null.
     */
    private transient boolean pending = true;
    private transient boolean expanded;
    private transient boolean selected;
    private transient boolean consumed = false;
    private transient int timeout = 0;
    private transient boolean locked; // for firing exceptions when changed

    /** services & helper methods */
    private void checkUnlocked() {
    	if (locked) {
    		// There is no unlock. The copy constructor does not copy locked, so a copy of a locked
    		// item starts unlocked.
    		throw new IllegalArgumentException();
    	}
    }
    
    public boolean hasPendingMorpho() {
    	return (morpho != null && !morpho.done && morpho.formIndex == -1);
    }
    
    public boolean hasMorpho() {
    	return (morpho != null && morpho.formIndex != -1);
    }
    
    public int getLookupId() {
    	// No morpho gives morphoWordId, and pending morpho gives -1. Morpho that is not done but
    	// has a form gives its soundId, and done morpho gives morphoWordId.
    	int lookupId = -1;
    	 
    	if (!hasPendingMorpho()) {
    		if (morpho != null && !morpho.done) {
    			if (hasMorpho()) {
    				lookupId = morpho.soundId;
    			}
    		} else {
    			lookupId = morphoWordId;
    		}
    	}
    	
    	return lookupId;
    }

    /** simple getters / setters */
    
    public void lock() {
    	locked = true;
    }
    
    public boolean isLocked() {
    	return locked;
    }
    
    public void markResolved() {
    	checkUnlocked();
    	resolved = true;
    }
    
    public boolean isResolved() {
    	return resolved;
    }
    
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
    
    public void setSelected(boolean selected) {
    	this.selected = selected;
    }
    
    public boolean isConsumed() {
    	return consumed;
    }
    
    public void markConsumed() {
    	this.consumed = true;
    }
 
    public void clearPending() {
    	pending = false;
    }
    
    public int getTimeout() {
    	return timeout;
    }

    public void resetTimeout() {
    	// Each reset sets the timeout back to 300 rather than adding to it.
    	timeout = 300;
    }
    
    /** simple getters / setters */
    
    public String getWord() {
        return word;
    }

    public int getWordId() {
        return wordId;
    }

    public int getOriginalWordId() {
        return originalWordId;
    }

    public MorphoState getMorpho() {
    	return morpho;
    }
    
    public boolean isPending() {
    	return pending;
    }
    
    public boolean isExpanded() {
    	return expanded;
    }
    
    public int getDictionaryId() {
        return dictionaryId;
    }

    public int getLanguageId() {
        return languageId;
    }

    public String getLink() {
        return link;
    }
    
    public boolean isSelected() {
    	return selected;
    }

    public int getMorphoWordId() {
    	return morphoWordId;
    }
    
    /** empty ctors */
    
    public WordItem() { }
    
    /** copy ctors */
    
    public WordItem(WordItem other) {
    	word = other.word;
    	wordId = other.wordId;
    	originalWordId = other.originalWordId;
    	// The copy gets its own MorphoState, built from the other's, rather than sharing the same
    	// object.
    	morpho = other.morpho != null ? new MorphoState(other.morpho) : null;
    	dictionaryId = other.dictionaryId;
    	languageId = other.languageId;
    	resolved = other.resolved;
    	partial = other.partial;
    	morphoWordId = other.morphoWordId;
    	link = other.link;
    	pending = other.pending;
    	expanded = other.expanded;
    	selected = other.selected;
    	consumed = other.consumed;
    	timeout = other.timeout;
    }

    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + languageId;
        result = prime * result + dictionaryId;
        // The word counts here only when originalWordId is -1. This matches equals, which can
        // treat items with a set original id and different words as equal.
        result = prime * result + ((word == null || originalWordId != -1) ? 0 : word.hashCode());
        result = prime * result + originalWordId;
        return result;
    }


    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        WordItem other = (WordItem) obj;
        if (languageId != other.languageId)
            return false;
        if (dictionaryId != other.dictionaryId)
            return false;
        if (originalWordId != other.originalWordId)
            return false;
        if (word == null) {
            if (other.word != null)
                return false;
        } else if (!word.equals(other.word)) {
        	// Example: language 1, dictionary 2, original id 5, words "x" and "y", neither with
        	// morpho, are equal and hash alike. If either has morpho, they differ.
        	if (originalWordId != -1 && morpho == null && other.morpho == null) {
        		// compare slaves with different links only by original word ids
        		return true;
        	}
    
        	return false;
        }
        return true;
    }

	public void setWord(String word) {
		checkUnlocked();
		this.word = word;
	}
	
	public void setWordId(int wordId) {
		checkUnlocked();
		this.wordId = wordId;	
	}

	public void setOriginalWordId(int originalWordId) {
		checkUnlocked();
		this.originalWordId = originalWordId;
	}
	
	public void setMorpho(MorphoState morpho) {
		checkUnlocked();
		this.morpho = morpho;
	}

	public void setMorphoWordId(int morphoWordId) {
		checkUnlocked();
		this.morphoWordId = morphoWordId;
	}

	public void setDictionaryId(int dictionaryId) {
		checkUnlocked();
		this.dictionaryId = dictionaryId;
	}
	
	public void setLanguageId(int languageId) {
		checkUnlocked();
		this.languageId = languageId;
	}

	public void setLink(String link) {
		// links can be set at any point of time
		this.link = link;
	}

	/** second names used by callers */

	public int getDictId() {
		// Both getDictId and getListId return languageId, not dictionaryId.
		return getLanguageId();
	}

	public int getListId() {
		return getLanguageId();
	}

	public String getLinkId() {
		return getLink();
	}

	// info articles (resolved items) carry web and mail addresses to linkify
	public boolean hasLinks() {
		return isResolved();
	}

	public boolean isMergeText() {
		return partial;
	}
}
