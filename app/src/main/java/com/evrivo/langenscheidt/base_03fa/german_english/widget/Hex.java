/*
 * Hex-encodes a whole byte array into lower-case ASCII digit bytes through one shared
 * DefaultHexEncoder and an in-memory stream, so {0x01, 0xFF} gives the bytes of "01ff".
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Hex {
	private static final HexEncoder encoder = new DefaultHexEncoder();

	public static byte[] encode(byte[] data) {
		return encodeWithLength(data, data.length);
	}

	private static byte[] encodeWithLength(byte[] data, int length) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			encoder.encodeTo(data, length, out);
		} catch (IOException e) {
			// Rethrown unchecked so that encode declares no IOException.
			throw new RuntimeException("exception encoding Hex string: " + e);
		}

		return out.toByteArray();
	}
}
