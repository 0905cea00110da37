package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.engine.FuzzyFilter;
import com.evrivo.engine.IBrandDictionary;
import com.evrivo.engine.IDictionary;
import com.evrivo.engine.IDictionary2;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.IMultimediaDictionary;
import com.evrivo.engine.IPairDictionary;
import com.evrivo.engine.RegexFilter;
import com.evrivo.engine.TopFuzzyFilter;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldHeader;
import com.evrivo.engine.sldStr;
import com.evrivo.sound.SoundData;
import com.evrivo.wrappers.sound.ISoundCore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class Dictionary implements IDictionaryLookup {
	private Pattern tabPattern;
	IDictionary dictionary;
	Sound.SoundBase sound;
	Morphology.MorphoBase morphology;
	int dictId;
	private IResourceProvider resourceProvider;
	
	public Dictionary(IDictionary dictionary, Sound.SoundBase soundBase, Morphology.MorphoBase morphoBase) {
		this.tabPattern = Pattern.compile("\t");
		this.dictionary = dictionary;
		this.sound = soundBase;
		this.morphology = morphoBase;
		this.dictId = this.dictionary.getInfo().getDictID();
	}

	protected static int compareWords(IDictionary dictionary, char[] first, char[] second) {
		return dictionary instanceof IDictionary2?((IDictionary2)dictionary).strWCMP(first, second):dictionary.getStringManager().strWCMP(first, second);
	}

	private static IPairDictionary getPairDictionary(IDictionary dictionary) {
		return dictionary instanceof IPairDictionary ?((IPairDictionary)dictionary).getPair():null;
	}

	private static String getWordText(IDictionary dictionary, int wordIndex, int isInfo) throws sldExceptionInternal, sldExceptionResource {
		char[] chars = dictionary.getWordCharsByIndex(wordIndex, isInfo);
		return new String(chars, 0, sldStr.strWLen(chars));
	}

	private static void fillItemDictId(IDictionary dictionary, WordItem item) {
		item.setLanguageId(dictionary.getInfo().getDictID());
		if(dictionary instanceof IDictionary2) {
			item.setDictionaryId(((IDictionary2)dictionary).getFilterState());
		}
	}

	private static boolean applyFilter(IDictionary dictionary, String text) {
		boolean filtered = false;
		if(dictionary instanceof IDictionary2) {
			int length = text.length();
			char[] chars = new char[length + 1];
			text.getChars(0, length, chars, 0);
			filtered = ((IDictionary2)dictionary).doFilter(chars);
		}

		return filtered;
	}

	private int lookupWordIndex(char[] chars) throws sldExceptionInternal, sldExceptionResource {
		return chars.length > 255 ? 0 : this.dictionary.getWordByText(chars);
	}

	private int findWordIndex(char[] chars) {
		int wordIndex;

		try {
			chars = this.normalizeChars(chars);
			wordIndex = this.lookupWordIndex(chars);
			char[] word = this.getWordChars(wordIndex);
			if(compareWords(this.dictionary, word,chars) == 0) {
				boolean wordMatched = false;

				int i = wordIndex;
				// walk through the equivalent entries looking for an exact match
				do {
					if(sldStr.strWCmp(word, chars) == 0) {
						wordMatched = true;
						break;
					}
					++i;
					if(i >= this.getWordCount()) {
						break;
					}
					word = this.getWordChars(i);
				} while(compareWords(this.dictionary, word,chars) == 0);

				if(wordMatched) {
					wordIndex = i;
				}
				return wordIndex;
			}
			wordIndex = -1;
		} catch (sldException exception) {
			exception.printStackTrace();
			wordIndex = -1;
		}

		return wordIndex;
	}

	private WordItem lookupItem(String word, int wordIndex, boolean applyMorphology) {
		WordItem wordItem = new WordItem();
		wordItem.setWordId(wordIndex);
		wordItem.setOriginalWordId(wordIndex);
		fillItemDictId(this.dictionary, wordItem);
		int filterState = wordItem.getDictionaryId();
		boolean filterApplied = false;
		if(word != null) {
			wordItem.setWord(word);
			if(wordIndex == -1) {
				try {
					filterApplied = applyFilter(this.dictionary, word);
					wordItem.setWordId(this.find(word));
					wordItem.setOriginalWordId(this.indexOf(word));
					if(wordItem.getOriginalWordId() != -1) {
						wordItem.setWord(getWordText(this.dictionary, wordItem.getOriginalWordId(), 0));
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

		}

			if(wordItem.getWord()== null && wordItem.getOriginalWordId() != -1) {
				try {
					wordItem.setWord(getWordText(this.dictionary, wordItem.getOriginalWordId(), 0));
				} catch (Exception exception) {
					exception.printStackTrace();
					return null;
				}
			}

			if(wordItem.getWord() == null) {
				return null;
			} else {
				try {
					wordItem.setMorphoWordId(this.getSoundId(wordItem.getWord()));
				} catch (IOException exception) {
					exception.printStackTrace();
				}

				if(applyMorphology) {
					try {
						wordItem.setMorpho(this.getMorphoState(wordItem.getWord()));
						if(wordItem.getOriginalWordId() == -1 && wordItem.getMorpho() != null) {
							wordItem.setOriginalWordId(wordItem.getMorpho().baseFormIndex);
							if (wordItem.getMorpho().soundId == -1) {
								try {
									wordItem.getMorpho().soundId = this.getSoundId(getWordText(this.dictionary, wordItem.getOriginalWordId(), 0));
								} catch (IOException exception) {
									exception.printStackTrace();
								}
							}
						}
					} catch (sldExceptionResource exception) {
						exception.printStackTrace();
					} catch (sldExceptionInternal exception) {
						exception.printStackTrace();
					}
				}

				if(filterApplied) {
					IDictionary2 filterDictionary = (IDictionary2)this.dictionary;
					wordItem.setDictionaryId(filterDictionary.getFilterState());
					filterDictionary.setFilterState(filterState);
				}

				return wordItem;
			}
	}

	private String[] splitTabs(String source) {
		return this.tabPattern.split(source);
	}

	private File getSoundFile(String text) throws IOException {
		return this.sound != null && this.sound.isAvailable() ?this.sound.getTextFile(text):null;
	}

	public final Dictionary getPairDictionaryView() {
		IPairDictionary pairDictionary = getPairDictionary(this.dictionary);
		return pairDictionary != null?new Dictionary(pairDictionary, this.sound != null?this.sound.getPairBase():null, this.morphology != null?this.morphology.getPairBase():null):null;
	}

	public final Dictionary fuzzySearch(String text, int maxResults) throws sldExceptionInternal, sldExceptionResource {
		IDictionary filter = maxResults > 0?new TopFuzzyFilter(this.dictionary, text.toCharArray(), 1, maxResults):new FuzzyFilter(this.dictionary, text.toCharArray(), 1);
		return new Dictionary(filter, this.sound, this.morphology);
	}

	final WordItem getWordItemByIndex(int infoIndex) {
		WordItem item = new WordItem();

		CharSequence infoName;
		try {
			infoName = this.getInfoName(infoIndex);
		} catch (sldExceptionResource exception) {
			exception.printStackTrace();
			infoName = null;
		}

		item.setWord(infoName != null?infoName.toString():null);
		item.setOriginalWordId(infoIndex);
		item.markResolved();
		fillItemDictId(this.dictionary, item);
		return item;
	}

	final WordItem getMorphoItem(int wordIndex, MorphoState morphoState) {
		WordItem wordItem = new WordItem();
		wordItem.setWordId(wordIndex);
		wordItem.setWord(morphoState.word);
		wordItem.setOriginalWordId(morphoState.exactMatch?morphoState.wordIndex:morphoState.baseFormIndex);
		fillItemDictId(this.dictionary, wordItem);
		wordItem.setMorpho(new MorphoState(morphoState));

		try {
			wordItem.setMorphoWordId(this.getSoundId(wordItem.getWord()));
			if(morphoState.exactMatch) {
				wordItem.getMorpho().soundId = wordItem.getMorphoWordId();
			} else if(morphoState.baseFormIndex != -1) {
				for(int i = 0; i < morphoState.forms.length; ++i) {
					if(morphoState.forms[i].translate) {
						wordItem.getMorpho().soundId = this.getSoundId(morphoState.forms[i].word);
						break;
					}
				}
			}
		} catch (IOException exception) {
			exception.printStackTrace();
		}

		return wordItem;
	}

	public final WordItem lookup(String word, int wordIndex, boolean applyMorphology) {
		return this.lookupItem(word, wordIndex, applyMorphology);
	}

	public final File getSoundFile(int wordIndex, String word) throws sldExceptionResource, IOException {
		File soundFile = null;
		if(this.getDirection().getFrom() == Language.Chinese && word != null) {
			String[] parts = this.splitTabs(this.lookup(word, -1, false).getWord());
			soundFile = this.getSoundId(parts[0]) != -1?this.getSoundFile(parts[0]):this.getSoundFile(parts[parts.length - 1]);
		} else {
			soundFile = -1 != wordIndex && this.sound != null && this.sound.isAvailable()?this.sound.fetchIndexFile(wordIndex):null;
		}

		return soundFile;
	}

	public final void applyFilterState(WordItem item) {
		if(this.dictionary instanceof IDictionary2) {
			((IDictionary2)this.dictionary).setFilterState(item.getDictionaryId());
		}
	}

	@Override
	public final boolean contains(String wordText) {
		return this.indexOf(wordText) != -1;
	}

	public final boolean startsWith(char[] text, char[] prefix) {
		return this.dictionary.getStringManager().startsWith(text, prefix);
	}

	public final byte[] readAudioData(int wordIndex, File soundFile) {
		if(-1 != wordIndex && this.sound != null && this.sound.isAvailable()) {
			try (RandomAccessFile audioFile = new RandomAccessFile(soundFile, "r")) {
				// skip the 44-byte header
				byte[] data = new byte[(int)audioFile.length() - 44];
				audioFile.seek(44L);
				audioFile.readFully(data);
				return data;
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}

		return null;
	}

	protected final char[] normalizeChars(char[] chars) {
		boolean isDictionary2 = this.dictionary instanceof IDictionary2 && ((IDictionary2)this.dictionary).hasSearchIndex();
		if(chars != null && chars.length > 0 && (isDictionary2 || chars[chars.length - 1] != 0)) {
			char[] newString = new char[chars.length + 1];
			this.dictionary.getStringManager().split(chars, newString, null);
			chars =  newString;
		}

		return chars;
	}

	@Override
	public final synchronized int find(String wordText) throws sldExceptionInternal, sldExceptionResource {
		return this.lookupWordIndex(this.normalizeChars(wordText.toCharArray()));
	}

	public final int testLanguage(String text, int languageCode) {
		return text != null && !text.trim().equals("") && this.dictionary instanceof IDictionary2?((IDictionary2)this.dictionary).testStringForLanguage(text.toCharArray(), languageCode):-1;
	}

	public final WordItem lookupWithFallback(String word, int wordIndex, boolean applyMorphology) {
		WordItem item = this.lookup(word, wordIndex, applyMorphology);
		if(item == null || item.getOriginalWordId() == -1 && item.getMorpho() == null) {
			if(this.hasPairDictionary()) {
				Dictionary pairDictionary = this.getPairDictionaryView();
				WordItem pairItem = pairDictionary.lookup(word, wordIndex, applyMorphology);
				if(pairItem != null && (pairItem.getOriginalWordId() != -1 || pairItem.getMorpho() != null)) {
					item = pairItem;
				}
			}
		}

		return item;
	}

	public final ArrayList collectHomographs(WordItem item) {
		ArrayList homographList = new ArrayList(1);
		if(item != null && item.getOriginalWordId() != -1) {
			homographList.add(Integer.valueOf(item.getOriginalWordId()));
			String word = item.getWord();
			char[] wordChars = new char[word.length() + 1];
			word.getChars(0, word.length(), wordChars, 0);
			boolean isFilterDictionary = this.dictionary instanceof IDictionary2;
			if(isFilterDictionary) {
				((IDictionary2) this.dictionary).saveFilterState();
				if (this.dictionary instanceof IDictionary2) {
					((IDictionary2) this.dictionary).doFilter(wordChars);
				}
			}

			int numberOfWords = this.getInfo().getNumberOfWords();
			int index = item.getOriginalWordId() + 1;

			try {
				while(index < numberOfWords && sldStr.strWCmp(wordChars, this.dictionary.getWordCharsByIndex(index, 0)) == 0) {
					homographList.add(Integer.valueOf(index));
					++index;
				}
			} catch (sldExceptionResource exception) {
				exception.printStackTrace();
			} catch (sldExceptionInternal exception) {
				exception.printStackTrace();
			}

			if(isFilterDictionary) {
				((IDictionary2)this.dictionary).restoreFilterState();
			}
		}

		return homographList;
	}

	public final boolean hasPairDictionary() {
		return getPairDictionary(this.dictionary) != null;
	}

	public final boolean saveSound(int wordIndex, File soundFile) {
		boolean saved = false;

		try {
			if(-1 != wordIndex && this.sound != null && this.sound.isAvailable()) {
				if(this.getDirection().getFrom() == Language.Chinese) {
					String wordText = this.getWordText(wordIndex);
					String[] parts = this.splitTabs(wordText);
					if(this.getSoundId(parts[0]) != -1) {
						this.sound.renderTextToFile(parts[0], soundFile);
					} else {
						this.sound.renderTextToFile(parts[parts.length - 1], soundFile);
					}
				} else {
					this.sound.renderIndexToFile(wordIndex, soundFile);
				}
				saved = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return saved;
	}

	protected final char[] getWordChars(int wordIndex) throws sldExceptionInternal, sldExceptionResource {
		return this.normalizeChars(this.dictionary.getWordCharsByIndex(wordIndex, 0));
	}

	public final int getDictId() {
		return this.dictId;
	}

	@Override
	public final int indexOf(String wordText) {
		char[] chars = new char[wordText.length() + 1];
		wordText.getChars(0, wordText.length(), chars, 0);
		return this.findWordIndex(chars);
	}

	public final String getWordText(int wordIndex) throws sldExceptionInternal, sldExceptionResource {
		return getWordText(this.dictionary, wordIndex, 0);
	}

	public final Direction getDirection() {
		return new Direction(this.dictionary.getInfo().getLanguageCode(), this.dictionary.getInfo().getPairLanguageCode());
	}

	public final String getInfoText(int textId) {
		return this.dictionary.getInfo().getText(textId, 2);
	}

	public final String normalizeWord(String word) {
		String result = word;
		if(word != null && word.length() >= 2) {
			char[] chars = this.normalizeChars(word.toCharArray());
			result = new String(chars, 0, sldStr.strWLen(chars));
		}
		return result;

	}

	public final int getWordCount() {
		return this.dictionary.getInfo().getNumberOfWords();
	}

	public final int getSoundId(String word) throws IOException {
		String directionString="word = " + word + " Direction from : " + this.getDirection().getFrom().getFourLetterCode();
		if(this.sound != null && this.sound.isAvailable()) {
			ISoundCore core = this.sound.getCore();
			if(core != null) {
				String soundKey = Utils.toSoundKey(word);
				String[] parts = this.splitTabs(soundKey);
				int soundId = core.getSoundIndex(parts[0]);
				if (soundId == -1 && parts.length > 1) {
					soundId = core.getSoundIndex(parts[1]);
				}
				if (soundId != -1 && this.getDirection().getFrom() == Language.Chinese) {
					try {
						return this.find(soundKey);
					} catch (sldExceptionResource exception) {
						exception.printStackTrace();
						return soundId;
					} catch (sldExceptionInternal exception) {
						exception.printStackTrace();
						return soundId;
					}
				}
				return soundId;
			}
		}
		return -1;
	}

	public final void setFilterState(int filterState) {
		if(this.dictionary instanceof IDictionary2) {
			((IDictionary2)this.dictionary).setFilterState(filterState);
		}
	}

	public final int getFilterState() {
		return this.dictionary instanceof IDictionary2? ((IDictionary2)this.dictionary).getFilterState():0;
	}

	public final MorphoState getMorphoState(String wordText) throws sldExceptionInternal, sldExceptionResource {
		return this.morphology == null || !this.morphology.isAvailable()? null:this.morphology.analyze(this.normalizeWord(wordText), this);
	}

	public final CharSequence getInfoName(int infoIndex) throws sldExceptionResource {
		return this.dictionary instanceof IBrandDictionary ?((IBrandDictionary)this.dictionary).getInfoName(infoIndex):null;
	}

	public final int getLanguageCode() {
		return this.dictionary.getInfo().getLanguageCode();
	}

	public final boolean hasSound(int wordIndex) {
		return -1 != wordIndex && this.sound != null && this.sound.isAvailable()?this.sound.isIndexCached(wordIndex):false;
	}

	public final boolean matchesFilter(String text) {
		return applyFilter(this.dictionary, text);
	}

	public final int findInfoIndex(String infoName) {
		if (infoName == null || infoName.length() == 0) {
			return -1;
		}

		int numberOfInfo = getInfoCount();
		char[] tmpBufferForCompare = new char[infoName.length() + 1];
		char[] curValueBuffer = new char[infoName.length() + 1];
		infoName.getChars(0, infoName.length(), tmpBufferForCompare, 0);
		for(int i = 0; i < numberOfInfo; ++i) {
			String curValue = null;
			try {
				curValue = getInfoName(i).toString();
			} catch (sldExceptionResource exception) {
				exception.printStackTrace();
				return -1;
			}
			int count = curValue.length();
			if (count >= curValueBuffer.length) {
				curValueBuffer = new char[count + 1];
			}
			curValue.getChars(0, count, curValueBuffer, 0);
			curValueBuffer[count] = '\u0000';
			if (compareWords(this.dictionary, tmpBufferForCompare, curValueBuffer) == 0) {
				return i;
			}
		}

		return -1;
	}

	public final IDictionaryInfo getInfo() {
		return this.dictionary.getInfo();
	}

	public final SoundData getSoundData(int wordIndex) {
		SoundData soundData= null;

		if(-1 != wordIndex && this.sound != null && this.sound.isAvailable()) {
			try {
				soundData = this.sound.getSoundData(wordIndex);
			} catch (sldExceptionResource e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return soundData;
	}

	public final Dictionary filterByRegex(String pattern) throws sldExceptionInternal, sldExceptionResource {
		if (pattern.equals("*"))
			return this;
		IDictionary filter = new RegexFilter(
				this.dictionary, pattern.toCharArray(), new AcceptAllRegex(this));
		return new Dictionary(filter, this.sound, this.morphology);
	}

	public final String getFileVersion() {
		return ((sldHeader)this.dictionary.getInfo()).getFileVersion();
	}

	public final String getWordTextByIndex(int wordIndex) throws sldExceptionInternal, sldExceptionResource {
		return getWordText(this.dictionary, wordIndex, 1);
	}

	public final IDictionaryInfo getPairSoundInfo() {
		return this.sound != null && this.sound.isAvailable()?this.sound.getCore().getInfo():null;
	}

	public final String getInfoTextOrDefault(int infoId) {
		String text = this.dictionary.getInfo().getText(infoId, 5);
		if(text == null) {
			text = this.getDirection().toName();
		}
		return text;
	}

	public final IDictionaryInfo getMorphoInfo() {
		return this.morphology != null && this.morphology.isAvailable()?this.morphology.getCore().getInfo():null;
	}

	public final int getInfoCount() {
		return this.dictionary instanceof IBrandDictionary?((IBrandDictionary)this.dictionary).getNumberOfInfo():0;
	}

	public final IResourceProvider getResourceId() {
		return getResourceProvider();
	}

	public final Dictionary getReverseDirection() {
		return getPairDictionaryView();
	}

	public final int getListId() {
		return getDictId();
	}

	public final Dictionary wildcardSearch(String pattern) throws sldExceptionInternal, sldExceptionResource {
		return filterByRegex(pattern);
	}

	// lets the engine pick the word list that fits the text before a search
	public final boolean prepareSearch(String text) {
		return matchesFilter(text);
	}

	public final IResourceProvider getResourceProvider() {
		if(this.dictionary instanceof IMultimediaDictionary && this.resourceProvider == null) {
			this.resourceProvider = new DictionaryResourceProvider(this);
		}
		return this.resourceProvider;
	}
}
