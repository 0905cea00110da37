package com.evrivo.engine;

import java.io.DataInput;
import java.io.IOException;

// Byte order helpers: the engine's own resources are little-endian, the PRC container is big-endian ("Prc").
public class HexUtils {

	public static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8
				| (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
	}

	public static int readUnsignedShort(byte[] data, int offset) {
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8;
	}

	public static int readInt(DataInput in) throws IOException {
		return Integer.reverseBytes(in.readInt());
	}

	public static int readUnsignedShort(DataInput in) throws IOException {
		return swapBytes(in.readUnsignedShort());
	}

	public static int readUnsignedByte(DataInput in) throws IOException {
		return in.readUnsignedByte();
	}

	public static int readIntPrc(DataInput in) throws IOException {
		return in.readInt();
	}

	public static int readShortPrc(DataInput in) throws IOException {
		return in.readUnsignedShort();
	}

	// Swaps the two bytes of the low 16-bit word.
	public static int swapBytes(int value) {
		return (value & 0xff) << 8 | (value >>> 8) & 0xff;
	}

	// Reads a zero-terminated single-byte (ISO-8859-1) string.
	public static String readAsciizString(byte[] data) {
		int length = 0;
		while (length < data.length && data[length] != 0) {
			length++;
		}
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (data[i] & 0xff);
		}
		return new String(chars);
	}
}
