package com.evrivo.engine;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Random;

/*
 * The dictionary engine: reads one direction of a dictionary from a PRC file.
 * Resources (little-endian where the engine defines them):
 *   HEAD 0   header, see sldHeader;  LANG n  dictionary texts (sldUnicodeResource)
 *   COMP 0   collation table (sldCompare);  SYMB 0  letters of the language (sldSymbol)
 *   WORD 0   u32 count, u32 offset[count] (from the resource start), then the headwords as
 *            zero-terminated UTF-16LE in COMP order; a headword may carry a second column after a tab
 *   STYL 0   12 bytes per style: u32 RGB colour, u8 flags (1 bold, 2 italic, 4 underline),
 *            u8 font size (0/1 big/2 small), u8 level (1 sub, 2 super), u8 link type, u8 language
 *            (run role: 2 phonetic, 3 metadata tags), 3 bytes zero
 *   ARTI i   article of headword i: runs of u16 style, u16 length, length UTF-16LE chars
 *   INFN 0   info article names, laid out like WORD;  INFO i  info article i, laid out like ARTI
 *   other    pictures and other media, by the type and id of <img id=TYPEhex>
 * Articles go to the listener slot that the protection scheme picks (initProtection).
 */
public class sldDecoder implements IDictionary2, IPairDictionary, IBrandDictionary, IMultimediaDictionary, IProtectedResource {
	private static final int STYLE_SIZE = 12;
	private static final int UNREGISTERED = 0xAABBCCDD;

	private sldPRC prc;
	private sldHeader header;
	private sldStr str;
	private sldSymbol symbol;
	private byte[] words;
	private byte[] infoNames;
	private sldTree[] styles;
	private sldDecoder pair;
	private sldTranslatorListener[] translateListeners;
	private int filterState;
	private int savedFilterState;

	private int[] registrationData = new int[3];
	private int snNumber;
	private int clicks;
	private Random random = new Random(System.currentTimeMillis());

	public void open(String dir, String name, sldTranslatorListener[] listeners, sldPRC aPrc) throws sldExceptionResource, sldExceptionStr {
		prc = aPrc;
		translateListeners = listeners;
		prc.open(dir, name);
		header = new sldHeader();
		header.open(prc);
		str = new sldStr(prc);
		symbol = new sldSymbol();
		symbol.init(prc, true);
		words = loadList("WORD", header.getNumberOfWords());
		infoNames = header.getNumberOfInfo() > 0 ? loadList("INFN", header.getNumberOfInfo()) : null;
		styles = loadStyles(header.getNumberOfStyles());
		initProtection();
	}

	// Closes this direction's file and its pair's (the bundle holds only the first decoder).
	public void close() throws sldExceptionResource {
		if (prc != null) {
			prc.close();
		}
		if (pair != null && pair.prc != null) {
			pair.prc.close();
		}
	}

	// Links the two directions of a dictionary.
	public void setPair(sldDecoder aPair) {
		pair = aPair;
		if (aPair != null) {
			aPair.pair = this;
		}
	}

	public IPairDictionary getPair() {
		return pair;
	}

	private sldResource read(String type, int id) throws sldExceptionResource {
		sldResource res = new sldResource();
		synchronized (prc) {
			prc.getResource(res, type, id);
		}
		return res;
	}

	private byte[] loadList(String type, int count) throws sldExceptionResource {
		sldResource res = read(type, 0);
		if (res.size < 4 || HexUtils.readInt(res.data, 0) != count || res.size < 4 + count * 4) {
			throw new sldExceptionResource(514);
		}
		for (int i = 0; i < count; i++) {
			int offset = HexUtils.readInt(res.data, 4 + i * 4);
			if (offset < 4 + count * 4 || offset >= res.size) {
				throw new sldExceptionResource(514);
			}
		}
		byte[] data = new byte[res.size];
		System.arraycopy(res.data, 0, data, 0, res.size);
		return data;
	}

	private sldTree[] loadStyles(int count) throws sldExceptionResource {
		sldResource res = read("STYL", 0);
		if (res.size < count * STYLE_SIZE) {
			throw new sldExceptionResource(514);
		}
		sldTree[] trees = new sldTree[count];
		for (int i = 0; i < count; i++) {
			int p = i * STYLE_SIZE;
			sldTree tree = new sldTree();
			tree.color = HexUtils.readInt(res.data, p) & 0xffffff;
			int flags = res.data[p + 4] & 0xff;
			tree.bold = (flags & 1) != 0;
			tree.italic = (flags & 2) != 0;
			tree.underline = (flags & 4) != 0;
			tree.fontSize = res.data[p + 5] & 0xff;
			tree.level = res.data[p + 6] & 0xff;
			tree.linkType = res.data[p + 7] & 0xff;
			tree.language = res.data[p + 8] & 0xff;
			trees[i] = tree;
		}
		return trees;
	}

	// Entry i of a WORD-like list as a zero-terminated char array.
	private static char[] listEntry(byte[] list, int i) {
		int start = HexUtils.readInt(list, 4 + i * 4);
		int end = start;
		while (end + 1 < list.length && (list[end] != 0 || list[end + 1] != 0)) {
			end += 2;
		}
		char[] chars = new char[(end - start) / 2 + 1];
		for (int k = 0; k < chars.length - 1; k++) {
			chars[k] = (char) HexUtils.readUnsignedShort(list, start + k * 2);
		}
		return chars;
	}

	// IDictionary

	public IDictionaryInfo getInfo() {
		return header;
	}

	public sldStr getStringManager() {
		return str;
	}

	// The first headword that is not below text in collation order (the last one when all are).
	public int getWordByText(char[] text) throws sldExceptionResource, sldExceptionInternal {
		int low = 0;
		int high = header.getNumberOfWords();
		while (low < high) {
			int mid = (low + high) >>> 1;
			if (str.strWCMP(listEntry(words, mid), text) < 0) {
				low = mid + 1;
			} else {
				high = mid;
			}
		}
		return Math.max(0, Math.min(low, header.getNumberOfWords() - 1));
	}

	// The headword; mode 1 also translates its article to the listeners.
	public char[] getWordCharsByIndex(int index, int mode) throws sldExceptionResource, sldExceptionInternal {
		if (index < 0 || index >= header.getNumberOfWords()) {
			throw new sldExceptionResource(516);
		}
		char[] word = listEntry(words, index);
		if (mode == 1) {
			countClick();
			translate("ARTI", index);
		}
		return word;
	}

	private void translate(String type, int id) throws sldExceptionResource, sldExceptionInternal {
		sldResource res = read(type, id);
		sldTranslatorListener listener = translateListeners != null ? translateListeners[2] : null;
		if (listener == null) {
			return;
		}
		if (!listener.translate(header, null, null, 0, 0)) {
			return;
		}
		int p = 0;
		while (p + 4 <= res.size) {
			int style = HexUtils.readUnsignedShort(res.data, p);
			int length = HexUtils.readUnsignedShort(res.data, p + 2);
			p += 4;
			if (style >= styles.length || p + length * 2 > res.size) {
				throw new sldExceptionResource(514);
			}
			char[] text = new char[length + 1];
			for (int k = 0; k < length; k++) {
				text[k] = (char) HexUtils.readUnsignedShort(res.data, p + k * 2);
			}
			p += length * 2;
			if (!listener.translate(header, styles[style], text, 1, 0)) {
				return;
			}
		}
		listener.translate(header, null, null, 2, 0);
	}

	// IDictionary2

	public int strWCMP(char[] first, char[] second) {
		return str.strWCMP(first, second);
	}

	public boolean hasSearchIndex() {
		return header.hasSearchIndex();
	}

	// How many characters of text belong to a language: table 0 is this direction's, 1 its pair's.
	public int testStringForLanguage(char[] text, int tableNo) {
		sldDecoder dictionary = tableNo == 1 && pair != null ? pair : this;
		return dictionary.symbol.testStringForLanguage(text, 0, dictionary);
	}

	// A dictionary of this format has one word list, so filtering never switches lists.
	public int getFilterState() {
		return filterState;
	}

	public void setFilterState(int state) {
		filterState = state;
	}

	public boolean doFilter(char[] text) {
		return false;
	}

	public void saveFilterState() {
		savedFilterState = filterState;
	}

	public void restoreFilterState() {
		filterState = savedFilterState;
	}

	// IBrandDictionary

	public int getNumberOfInfo() {
		return header.getNumberOfInfo();
	}

	public CharSequence getInfoName(int index) throws sldExceptionResource {
		if (index < 0 || index >= header.getNumberOfInfo()) {
			throw new sldExceptionResource(516);
		}
		char[] name = listEntry(infoNames, index);
		return new String(name, 0, sldStr.strWLen(name));
	}

	public void getInfoText(int index) throws sldExceptionResource, sldExceptionInternal {
		if (index < 0 || index >= header.getNumberOfInfo()) {
			throw new sldExceptionResource(516);
		}
		translate("INFO", index);
	}

	// IMultimediaDictionary

	public InputStream getResourceInputStream(String type, int id) throws sldExceptionResource {
		sldResource res = read(type, id);
		return new ByteArrayInputStream(res.data, 0, res.size);
	}

	// IProtectedResource: registration data is {serial number, check value, click count}, kept by
	// the listeners. Without a registered serial (top byte non-zero) slot [1] stays the register/buy
	// page, and the more articles are opened the more often slot [2], which gets the articles, is [1].

	public void initProtection() {
		if (translateListeners == null) {
			return;
		}
		if (!translateListeners[0].getRegistrationData(header.getDictID(), registrationData)) {
			registrationData[0] = UNREGISTERED;
			registrationData[1] = header.getCheckValue() & 0xFFFF;
			registrationData[2] = 0;
			translateListeners[1].saveRegistrationData(header.getDictID(), registrationData);
			if (!translateListeners[0].getRegistrationData(header.getDictID(), registrationData)) {
				return;
			}
		}
		snNumber = registrationData[0];
		clicks = registrationData[2];
		if (snNumber >>> 24 == 0) {
			translateListeners[1] = translateListeners[0];
		}
		chooseSlot();
	}

	private void chooseSlot() {
		int t = Math.abs(random.nextInt()) % 32;
		if ((clicks >> 2) > 0 && t <= clicks) {
			translateListeners[2] = translateListeners[1];
		} else {
			translateListeners[2] = translateListeners[0];
		}
	}

	private void countClick() {
		if (translateListeners == null) {
			return;
		}
		clicks++;
		registrationData[2] = clicks;
		saveRegistration();
		chooseSlot();
	}

	public void saveRegistration() {
		if (translateListeners != null) {
			translateListeners[0].saveRegistrationData(header.getDictID(), registrationData);
		}
	}

	public boolean registerSerialNumber(String serialNumber, String platform) {
		sldRegistration reg = new sldRegistration();
		boolean result = reg.registerSerialNumber(serialNumber, platform);
		if (result && !reg.isBundle() && header.getDictID() == reg.getBaseDictID()) {
			registrationData = reg.getRegistrationData();
			saveRegistration();
			initProtection();
			return true;
		}
		return false;
	}
}
