/*
 * Counts how many characters of a zero-terminated UTF-16 buffer count as symbols for a
 * dictionary's language. init loads the "SYMB" resource into isSymbolArray and records the UTF-8
 * flag; it must run before testStringForLanguage reaches its table-based branch. For Russian,
 * Bulgarian, Greek, Arabic and Hebrew the test is a fixed code-point range. For other languages it
 * uses the loaded table, either as a bitmap indexed by code unit or as per-slot flags matched
 * through the decoder's Unicode table.
 */
package com.evrivo.engine;

public class sldSymbol {
	private static final int DICTIONARY_IS_SYMBOL_W_SIZE = 8192;

	private boolean isUTF8;
	private int[]	isSymbolArray;

	public void init(sldPRC prc, boolean aUTF8) throws sldExceptionResource {
		sldResource res = new sldResource();
		prc.getResource(res, "SYMB", 0);
		loadUnicodeTable(res, aUTF8);
		isUTF8 = aUTF8;
	}

	/**
	 * In UTF-8 mode the first 8192 bytes are kept as a bitmap: 8 bits per byte covers 65536 code
	 * units. Otherwise the first 256 bytes become 0/1 flags, one per table slot. Either way
	 * res.data must hold at least that many bytes.
	 */
	private void loadUnicodeTable(sldResource res, boolean aUTF8) {
		int	size;
		if (aUTF8) {
			size = DICTIONARY_IS_SYMBOL_W_SIZE;
		} else {
			size = 256;
		}
		isSymbolArray = new int[size];
		if (aUTF8) {
			for (int	i=0; i<size; i++) {
				isSymbolArray[i] = res.data[i] & 0xff;
			}
		} else {
			for (int	i=0; i<size; i++) {
				if ( res.data[i] != 0 ) {
					isSymbolArray[i] = 1;
				}
			}
		}
	}

	/**
	 * Returns the number of matching characters, stopping at the first zero char or at the array
	 * end. It returns -1 when the table it needs is missing. For every language, any char at or
	 * below '@' counts.
	 */
	public int testStringForLanguage(char[] srcUTF16, int UnicodeTableNo, IPairDictionary decoder) {
		sldStr	str = decoder.getStringManager();
		int	languageCode = decoder.getInfo().getLanguageCode();
		char[] unicodeTable = str.getUnicodeTable(UnicodeTableNo);
		String	languageName = sldConst.getLanguageNameByDefault(languageCode);
		
		if	( languageName.equals("Russian") || languageName.equals("Bulgarian") ) {
			int i = 0, count = 0;
			// Example for Russian: the chars 'Д' (0x0414), 'a' and '1' give a count of 2, because
			// 'a' (0x61) is above '@' and outside 0x0400–0x0451.
			while( (i<srcUTF16.length)  && (srcUTF16[i]!=0) ) {
				if ( srcUTF16[i] <='@' || 
						srcUTF16[i] >= 0x0400 && srcUTF16[i] <= 0x0451 ) {
					count++;
				}
				i++;
			}
			return count;
		                                            
		} else if ( languageName.equals("Greek") ) {
			int i=0, count = 0;
			while( (i<srcUTF16.length)  && (srcUTF16[i]!=0) ) {
				if ( srcUTF16[i] <='@' || 
						srcUTF16[i] >= 0x0374 && srcUTF16[i] <= 0x03F3 ) {
					count++;
				}
				i++;
			}
			return count;
		} else if ( languageName.equals("Arabic") ) {
			int i=0, count = 0;
			while( (i<srcUTF16.length)  && (srcUTF16[i]!=0) ) {
				if ( srcUTF16[i] <='@' || 
						srcUTF16[i] >= 0x060C && srcUTF16[i] <= 0x06F9 ) {
					count++;
				}
				i++;
			}
			return count;
		} else if ( languageName.equals("Hebrew") ) {
			int i=0, count = 0;
			while( (i<srcUTF16.length)  && (srcUTF16[i]!=0) ) {
				if ( srcUTF16[i] <='@' || 
						srcUTF16[i] >= 0x0591 && srcUTF16[i] <= 0x05F4 ) {
					count++;
				}
				i++;
			}
			return count;
		} else {
			if ( isUTF8 ){
				if ( isSymbolArray == null ) return -1;
					int i=0, count = 0;
					while( (i<srcUTF16.length)  && (srcUTF16[i]!=0) ) {
						if ( srcUTF16[i] <= '@' ) {
							count++;
						} else if ( languageName.equals("Japanese") && (
							srcUTF16[i]=='A' || srcUTF16[i]=='a'
							|| srcUTF16[i]=='I' || srcUTF16[i]=='i'
							|| srcUTF16[i]=='U' || srcUTF16[i]=='u'
							|| srcUTF16[i]=='E' || srcUTF16[i]=='e'
							|| srcUTF16[i]=='O' || srcUTF16[i]=='o'
							|| srcUTF16[i]=='K' || srcUTF16[i]=='k'
							|| srcUTF16[i]=='G' || srcUTF16[i]=='g'
							|| srcUTF16[i]=='S' || srcUTF16[i]=='s'
							|| srcUTF16[i]=='Z' || srcUTF16[i]=='z'
							|| srcUTF16[i]=='J' || srcUTF16[i]=='j'
							|| srcUTF16[i]=='T' || srcUTF16[i]=='t'
							|| srcUTF16[i]=='D' || srcUTF16[i]=='d'
							|| srcUTF16[i]=='N' || srcUTF16[i]=='n'
							|| srcUTF16[i]=='B' || srcUTF16[i]=='b'
							|| srcUTF16[i]=='P' || srcUTF16[i]=='p'
							|| srcUTF16[i]=='H' || srcUTF16[i]=='h'
							|| srcUTF16[i]=='F' || srcUTF16[i]=='f'
							|| srcUTF16[i]=='C' || srcUTF16[i]=='c'
							|| srcUTF16[i]=='M' || srcUTF16[i]=='m'
							|| srcUTF16[i]=='Y' || srcUTF16[i]=='y'
							|| srcUTF16[i]=='R' || srcUTF16[i]=='r'
							|| srcUTF16[i]=='W' || srcUTF16[i]=='w'
							|| srcUTF16[i]=='V' || srcUTF16[i]=='v'
								)) {
							count++;
						} else if ((isSymbolArray[srcUTF16[i]>>3] & (1<<(srcUTF16[i] & 7))) != 0) {
							count++;
						}
						i++;
					}
					return count;
			} else {
				if ( unicodeTable == null || isSymbolArray == null ) return -1;
					int i=0, count = 0;
					while( (i<srcUTF16.length)  && (srcUTF16[i]!=0) ) {
						if ( srcUTF16[i] <= '@' ) {
							count++;
						} else {
							// Linear search over the even entries of unicodeTable, so it needs at
							// least 511 entries. The flag of the first matching slot decides, and
							// a char found in no slot is not counted.
							for( int j=0; j<256 ; j++ ){
								if ( unicodeTable[j*2] == srcUTF16[i] ) {
									if ( isSymbolArray[j] != 0 ) {
										count++;
									}
									break;
								}
							}
						}
						i++;
					}
					return count;
			} // if UTF8
		} // language name
	} // function

} // class
