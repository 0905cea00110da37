/*
 * A zero-terminated single-byte (ISO-8859-1) string. read stops at the terminator, at the end of
 * the data or after optionalSize bytes when optionalSize is positive; sizeOf counts the terminator.
 */
package com.evrivo.morphology.ctypes;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public class CString extends CObject {

    private String value = "";

    public void read(DataInput in, int optionalSize) throws IOException {
        StringBuffer buf = new StringBuffer();
        try {
            for (int i = 0; optionalSize <= 0 || i < optionalSize; i++) {
                int b = in.readUnsignedByte();
                if (b == 0) {
                    break;
                }
                buf.append((char) b);
            }
        } catch (EOFException e) {
            // the data ends without a terminator
        }
        value = buf.toString();
    }

    public int sizeOf() {
        return value.length() + 1;
    }

    public String toString() {
        return value;
    }
}
