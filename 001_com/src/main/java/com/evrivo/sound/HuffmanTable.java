package com.evrivo.sound;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldResource;

/**
 * A Huffman code tree stored flat as little-endian ints (used by the sound word list and the
 * morphology word set). The node at position p covering positions p..q is a leaf holding a symbol
 * when p == q; otherwise HaffmanTable[p] is the position where its "1" subtree starts and its
 * "0" subtree occupies p+1 .. HaffmanTable[p]-1. HaffmanTableIndex is the number of entries.
 */
public class HuffmanTable {
    public int[] HaffmanTable;
    public int HaffmanTableIndex;

    public HuffmanTable(byte[] data, int size) {
        HaffmanTableIndex = size / 4;
        HaffmanTable = new int[HaffmanTableIndex];
        for (int i = 0; i < HaffmanTableIndex; i++)
            HaffmanTable[i] = HexUtils.readInt(data, i * 4);
    }

    public HuffmanTable(sldResource res) {
        this(res.data, res.size);
    }
}
