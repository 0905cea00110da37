/*
 * Static helpers around one shared HexEncoder: each collects the encoder's output in a
 * ByteArrayOutputStream, returns those bytes, and rethrows an IOException from the encoder as a
 * RuntimeException that carries its text.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Hex form of the parcelled definition that the app's provider sends and the widget keeps. */
public class Hex {
    private static final Encoder encoder = new HexEncoder();

    public static byte[] encode(byte[] data) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        try {
            encoder.encode(data, 0, data.length, bOut);
        } catch (IOException e) {
            throw new RuntimeException("exception encoding Hex string: " + e);
        }
        return bOut.toByteArray();
    }

    /**
     * An odd number of digits or any character that is neither a hex digit nor white space ends
     * here as a RuntimeException.
     */
    public static byte[] decode(String data) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        try {
            encoder.decode(data, bOut);
        } catch (IOException e) {
            throw new RuntimeException("exception decoding Hex string: " + e);
        }
        return bOut.toByteArray();
    }
}
