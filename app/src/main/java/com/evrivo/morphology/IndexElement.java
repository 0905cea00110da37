package com.evrivo.morphology;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldResource;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * One entry of the word set index (INDX): the first four characters of the first word of a block
 * (single bytes, zero-padded) and the bit address where that word starts, little-endian. A bit
 * address holds the WORD resource number in bits 18..21 and the bit inside it in bits 0..17.
 */
public class IndexElement {
    char[] w = new char[4];
    public int bit;

    public static IndexElement[] parseIndexArray(sldResource res) throws IOException {
        int count = res.size / 8;
        IndexElement[] array = new IndexElement[count];
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(res.data, 0, res.size));
        for (int k = 0; k < count; k++) {
            IndexElement e = new IndexElement();
            for (int i = 0; i < 4; i++)
                e.w[i] = (char) in.readUnsignedByte();
            e.bit = HexUtils.readInt(in);
            array[k] = e;
        }
        return array;
    }

    /** Number of the WORD resource that holds this bit address. */
    public static int getDataIndex(int bit) {
        return (bit & 0x3FFFFF) >>> 18;
    }

    /** Orders two bit addresses: by resource number, then by bit inside the resource. */
    public static int compareBits(int first, int second) {
        int da = getDataIndex(first);
        int db = getDataIndex(second);
        if (da != db)
            return da < db ? -1 : 1;
        int a = first & 0x3FFFF;
        int b = second & 0x3FFFF;
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    public int compareBit(int other) {
        return compareBits(bit, other);
    }

    public String toString() {
        int i = 0;
        while (i < w.length && w[i] != 0) i++;
        return new String(w, 0, i);
    }
}
