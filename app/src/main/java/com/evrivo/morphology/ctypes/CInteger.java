/*
 * Base for fixed-width integer fields read from a binary DataInput: each nested subclass reads its
 * own width into the shared int value and reports that width from sizeOf, and none of them uses
 * the optionalSize argument.
 */
package com.evrivo.morphology.ctypes;

import com.evrivo.engine.HexUtils;

import java.io.DataInput;
import java.io.IOException;

public abstract class CInteger extends CObject {

    protected int value;

    public int intValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }

    public boolean equals(Object o) {
        boolean result = false;
        // Equality needs the same concrete subclass, so a Char and an UnsignedChar both holding 5
        // are not equal, while hashCode gives 5 for both.
        if (o != null && this.getClass() == o.getClass()) {
            result = this.value == ((CInteger)o).value;
        }
        return result;
    }

    public int hashCode() {
        return value;
    }
    
    public static class Char extends CInteger {

        public void read(DataInput in, int optionalSize) throws IOException {
            // readByte sign-extends, so Char values range from -128 to 127, while UnsignedChar
            // values range from 0 to 255.
            this.value = in.readByte();
        }

        public int sizeOf() {
            return 1;
        }
    }

    public static class UInt32 extends CInteger {

        public void read(DataInput in, int optionalSize) throws IOException {
            this.value = HexUtils.readInt(in);
        }

        public int sizeOf() {
            return 4;
        }
    }

    public static class UnsignedShort extends CInteger {

        public void read(DataInput in, int optionalSize) throws IOException {
            this.value = HexUtils.readUnsignedShort(in);
        }

        public int sizeOf() {
            return 2;
        }
    }

    public static class UnsignedChar extends CInteger {

        public void read(DataInput in, int optionalSize) throws IOException {
            this.value = HexUtils.readUnsignedByte(in);
        }

        public int sizeOf() {
            return 1;
        }
    }
}
