package com.evrivo.sound;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldResource;

/**
 * A Huffman code tree stored flat as little-endian ints (used by the sound word list and the
 * morphology word set). The node at position p covering positions p..q is a leaf holding a symbol
 * when p == q; otherwise entries[p] is the position where its "1" subtree starts and its
 * "0" subtree occupies p+1 .. entries[p]-1. entryCount is the number of entries.
 */
public class HuffmanTable {
    public int[] entries;
    public int entryCount;

    public HuffmanTable(byte[] data, int size) {
        entryCount = size / 4;
        entries = new int[entryCount];
        for (int i = 0; i < entryCount; i++)
            entries[i] = HexUtils.readInt(data, i * 4);
    }

    public HuffmanTable(sldResource res) {
        this(res.data, res.size);
    }
}
