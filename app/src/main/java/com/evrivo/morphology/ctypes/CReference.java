/*
 * Describes a 4-byte offset field read from binary data together with the CObject class found at
 * that offset, and can instantiate that class and read the target value from a stream or a byte
 * array. Equality and hashing use the class and the offset together, which lets a CReference serve
 * as a CHeap key.
 */
package com.evrivo.morphology.ctypes;

import com.evrivo.engine.HexUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class CReference extends CObject {
    private Class clazz;

    private int referenceValue;

    public CReference() {
    }

    public CReference(Class refClass) {
        clazz = refClass;
    }

    public int sizeOf() {
        return 4;
    }

    public void read(DataInput in, int optionalSize) throws IOException {
        setReferenceValue(HexUtils.readInt(in));
    }

    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof CReference) {
            CReference r = (CReference) o;
            result = this.clazz == r.clazz && this.getReferenceValue() == r.getReferenceValue();
        }
        return result;
    }

    public int hashCode() {
        // Example: with no class and offset 3, the result is (17*5 + 0)*17 + 3 = 1448.
        int result = 17;
        result *= 5;
        result += (clazz != null ? clazz.hashCode() : 0);
        result *= 17;
        result += referenceValue;
        return result;
    }

    public Class getReferencedClass() {
        return clazz;
    }

    public void setReferencedClass(Class clazz) {
        this.clazz = clazz;
    }

    public int getReferenceValue() {
        return referenceValue;
    }

    public void setReferenceValue(int value) {
        this.referenceValue = value;
    }

    /**
     * Creates a throwaway instance just to ask its sizeOf, which needs a public no-argument
     * constructor; returns 0 when no class is set or instantiation fails.
     */
    public int getReferencedTypeSize() {
        int result = 0;
        try {
            if (clazz != null) {
                CObject o = (CObject) clazz.newInstance();
                result = o.sizeOf();
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    public CObject readReferencedValue(DataInput in, int optionalSize) throws IOException {
        CObject result = null;
        // The offset counts from the stream's current position, so the caller must place the
        // stream at the base the offset is relative to before calling.
        in.skipBytes(getReferenceValue());
        try {
            result = (CObject) clazz.newInstance();
            result.read(in, optionalSize);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    public CObject readReferencedValue(byte[] in, int offset, int optionalSize) throws IOException {
        CObject result = null;
        // The offset counts from offset in the array, and the target gets what is left of the
        // optionalSize window: with offset 10, reference 4 and optionalSize 20, reading starts at
        // index 14 with 16 bytes and a size hint of 16.
        int start = offset + getReferenceValue();
        try {
            result = (CObject) clazz.newInstance();
            result.read(new DataInputStream(new ByteArrayInputStream(in, start, optionalSize - getReferenceValue())),
                    optionalSize - getReferenceValue());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static class CStringReference extends CReference {

        public CStringReference() {
            this.setReferencedClass(CString.class);
        }
    }
}
