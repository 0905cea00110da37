/*
 * Reads a C-style record whose field types are CObject classes supplied by a subclass, in
 * declaration order. read instantiates each field class, fills it from the stream and stores it by
 * position, after which sizeOf sums the stored fields instead of using the fixed size. getValue
 * and setValue address fields by that same position.
 */
package com.evrivo.morphology.ctypes;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

public class CStruct extends CObject {
    int size;
    Class[] fields;
    int count;
    CObject[] values;

    /**
     * structSize is only the value sizeOf reports before any field value exists.
     */
    protected CStruct(Class[] fieldTypes, int structSize) {
        this.count = fieldTypes.length;
        this.fields = fieldTypes;
        this.size = structSize;
    }

    public int sizeOf() {
        // Once values exist, the sum overwrites the stored size, so read or setValue change what
        // sizeOf returns.
        if (values != null) {
            size = 0;
            for (int i = 0; i < values.length; i++) {
                size += values[i].sizeOf();
            }
        }
        return size;
    }

    public CObject getValue(int id) {
        return values[id];
    }

    public void setValue(int id, CObject value) {
        // The array is allocated lazily, so a struct can be filled by hand without calling read.
        if (values == null) {
            values = new CObject[count];
        }
        values[id] = value;
    }

    public void read(DataInput in, int optionalSize) throws IOException {
        CObject c;
        values = new CObject[count];
        for (int i = 0; i < count; ++i) {
            try {
                c = (CObject) fields[i].newInstance();
                c.read(in, optionalSize);
                setValue(i, c);
                // Each field gets the budget left by the fields before it: a 10-byte budget with a
                // 4-byte UInt32 first leaves 6 for the second field.
                optionalSize -= c.sizeOf();
            } catch (InstantiationException e) {
                e.printStackTrace();
                throw new IllegalArgumentException();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new IllegalArgumentException();
            }
        }
    }

    public boolean equals(Object o) {
        boolean result = true;
        if (o == null || !this.getClass().equals(o.getClass())) {
            result = false;
        } else if (o != this) {
            CStruct s = (CStruct) o;
            // The array comparison only matches the very same array object, so the loop below
            // compares element by element, treating two nulls as equal.
            result = (values == null && s.values == null) || (values != null && s.values != null && values.equals(s.values));
            if (!result && values != null && s.values != null) {
                result = true;
                for (int i = 0; i < count; i++) {
                    CObject v1 = values[i];
                    CObject v2 = s.values[i];
                    if (v1 != v2 && !(v1 != null && v2 != null && v1.equals(v2))) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public int hashCode() {
        int result = 7;
        result *= 37;
        result += Arrays.hashCode(fields);
        result *= 37;
        result += Arrays.hashCode(values);
        return result;
    }

    public String toString() {
        // Output looks like {'ClassName', 0(class X)=value, 1(class Y)=value}.
        StringBuffer result = new StringBuffer("{'");
        result.append(this.getClass().getName());
        result.append("'");
        for (int i = 0; i < count; i++) {
            result.append(", ").append(i).append("(").append(fields[i]).append(")=");
            result.append(getValue(i));
        }
        result.append("}");
        return result.toString();
    }

    public int length() {
        return count;
    }
}
