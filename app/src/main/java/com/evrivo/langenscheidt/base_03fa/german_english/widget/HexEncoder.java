/*
 * Package-private interface with one method that encodes a prefix of a byte array into an output
 * stream.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import java.io.IOException;
import java.io.OutputStream;

interface HexEncoder {
	int encodeTo(byte[] input, int inputLen, OutputStream out)
			throws IOException;
}
