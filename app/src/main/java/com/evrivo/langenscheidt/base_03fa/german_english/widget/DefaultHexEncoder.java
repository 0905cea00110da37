/*
 * Writes bytes as ASCII hex digits to a stream, two digits for each byte.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import java.io.IOException;
import java.io.OutputStream;

/** Writes each byte as two lower-case hex digits. */
class DefaultHexEncoder implements HexEncoder {
	private static final byte[] DIGITS = "0123456789abcdef".getBytes();

	@Override
	public int encodeTo(byte[] input, int inputLen, OutputStream out) throws IOException {
		for (int i = 0; i < inputLen; i++) {
			// The high nibble comes first. Masking after the shift drops sign extension, so byte
			// -91 (0xA5) gives 'a' and then '5'.
			out.write(DIGITS[(input[i] >> 4) & 0x0f]);
			out.write(DIGITS[input[i] & 0x0f]);
		}
		// Reports the number of bytes written, which is twice inputLen.
		return inputLen * 2;
	}
}
