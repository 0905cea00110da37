/*
 * Looks up localized texts stored in numbered "LANG" resources; open must be called first. getText
 * walks resources 0, 1, 2 and so on until getResource throws. In the first one whose 4-byte
 * big-endian header equals the language code and holds the entry, it decodes a zero-terminated
 * little-endian UTF-16 string into buf.
 */
package com.evrivo.engine;

public class sldUnicodeResource {
	private static final int BUFFER_SIZE = 64;
	private sldResource res = new sldResource();
	private sldPRC prc;
	private char[] buf = new char[BUFFER_SIZE * 2];
	
	public void open( sldPRC aPrc ) throws sldExceptionResource {
		prc = aPrc;
	}
	
	public String getText( int language_code, int text_code ) {
		int i = 0;
		while ( true ) {
			try {
				prc.getResource( res, "LANG", i );
			} catch (sldExceptionResource e) {
				break;
			}
			if ( getTextLanguageCode() == language_code) {
				if ( getText( text_code ) ) {
					return new String(buf, 0, sldStr.strWLen(buf));
				}
			}
			i++;
		}
		return null;
	}

	private boolean getText( int text_code ) {
		boolean rc = false;
		// Each entry is a 64-char (128-byte) slot after the 4-byte header; for example, text_code
		// 2 starts at byte 260.
		int i = text_code * BUFFER_SIZE * 2 + 4; 
		int j = 0;
		if ( i + 1 < res.size ) {
			while ( (res.data[i] != 0 || res.data[i + 1] != 0) ) {
				buf[j++] = (char) ((res.data[i] & 0xFF) |  (res.data[i + 1]  & 0xFF )<< 8);
				i += 2;
			}
			buf[j] = 0;				
			rc = true;
		}
		return rc;
	}

	private int getTextLanguageCode(){
		int  language = 0;
		for ( int i=0; i < 4; i++){
			language |= (res.data[i] & 0xFF) << (3-i)*8;
		}
		return language;
	}
}
