/*
 * Converts between raw bytes and hex text held as ASCII bytes. encode looks up each byte's high
 * and low nibbles in DIGITS. decode keeps one pending digit in high and writes a byte once its
 * second digit arrives. decode(String) only turns the string into ASCII bytes and hands them to
 * the array form.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Hex encoder: each byte as two lower-case hex digits, the form the app's provider sends; decoding
 * skips white space.
 */
class HexEncoder implements Encoder {
    private static final byte[] DIGITS = "0123456789abcdef".getBytes();

    public int encode(byte[] input, int offset, int length, OutputStream output) throws IOException {
        for (int i = offset; i < offset + length; i++) {
            // The & 0x0f drops the sign bits that >> copies in for negative bytes: (byte) 0xA5 >>
            // 4 is -6, and masking gives 10, so the output is "a5".
            output.write(DIGITS[(input[i] >> 4) & 0x0f]);
            output.write(DIGITS[input[i] & 0x0f]);
        }
        return length * 2;
    }

    public int decode(byte[] input, int offset, int length, OutputStream output) throws IOException {
        int count = 0;
        int high = -1;
        for (int i = offset; i < offset + length; i++) {
            char c = (char) input[i];
            if (Character.isWhitespace(c)) {
                continue;
            }
            // Character.digit also accepts A-F, so upper-case input decodes too.
            int digit = Character.digit(c, 16);
            if (digit < 0) {
                throw new IOException("invalid characters encountered in Hex data");
            }
            if (high < 0) {
                high = digit;
            } else {
                output.write((high << 4) | digit);
                high = -1;
                count++;
            }
        }
        // A digit still pending means the count was odd: "abc" has already written 0xab before
        // this throws.
        if (high >= 0) {
            throw new IOException("odd number of characters in Hex data");
        }
        return count;
    }

    public int decode(String data, OutputStream output) throws IOException {
        byte[] bytes = data.getBytes("US-ASCII");
        return decode(bytes, 0, bytes.length, output);
    }
}
