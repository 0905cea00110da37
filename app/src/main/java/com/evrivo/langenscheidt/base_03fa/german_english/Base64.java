package com.evrivo.langenscheidt.base_03fa.german_english;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base64 text for stored and sent data: bytes (encodeToString / decode), serialised
 * objects (encodeObject / decodeObject) and names used in file paths (encode: the URL-safe
 * alphabet, so no '/').
 */
public final class Base64 {

	private Base64() {
	}

	public static String encodeToString(byte[] bytes) {
		return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String text) throws IOException {
		try {
			return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static byte[] decode(byte[] text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}

	public static String encode(byte[] bytes) {
		return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE);
	}

	// Serialises the object and gives its Base64 text
	public static String encodeObject(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		return encodeToString(bytes.toByteArray());
	}

	// Reads back an object written by encodeObject
	public static Object decodeObject(String text) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(decode(text)));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
