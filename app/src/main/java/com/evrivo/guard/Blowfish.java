package com.evrivo.guard;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The activation protocol's own encoding: Blowfish (ECB, PKCS5 padding) over a 56-byte key and
 * Base64 text for the values put into the request.
 */
public class Blowfish {
	private SecretKeySpec key;

	public Blowfish() {
	}

	// Base64 text of the bytes, without line breaks
	public static String encodeBytes(byte[] bytes) {
		return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
	}

	// Base64 text of the string's UTF-8 bytes
	public static String encodeString(String value) {
		try {
			return encodeBytes(value.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			return encodeBytes(value.getBytes());
		}
	}

	public final void setKey(byte[] keyBytes) throws BlowfishException {
		if (keyBytes == null || keyBytes.length == 0 || keyBytes.length > 56) {
			throw new BlowfishException("Invalid key length", null);
		}
		key = new SecretKeySpec(keyBytes, "Blowfish");
	}

	// Encrypts (encode true) or decrypts the bytes with the key set before
	public final byte[] crypt(byte[] data, boolean encode) throws BlowfishException {
		if (key == null) {
			throw new BlowfishException("No key", null);
		}
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(encode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new BlowfishException(e.getMessage(), e);
		}
	}
}
