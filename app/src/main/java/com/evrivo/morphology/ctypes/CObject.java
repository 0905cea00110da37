/*
 * A value read from binary data: read fills it from a DataInput (optionalSize is the number of
 * bytes the value may use, where a variable-length value needs it), sizeOf gives its size in bytes.
 */
package com.evrivo.morphology.ctypes;

import java.io.DataInput;
import java.io.IOException;

public abstract class CObject {

    public abstract void read(DataInput in, int optionalSize) throws IOException;

    public abstract int sizeOf();
}
