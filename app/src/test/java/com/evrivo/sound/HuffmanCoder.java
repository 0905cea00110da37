package com.evrivo.sound;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Test-data side of HuffmanTable: builds a Huffman code for symbols (chars) and writes the flat
 * table and LSB-first bit streams that HuffmanTable / the Huffman input streams read. The code's
 * root has the symbols' tree on "0" and a chain of eight "1"s to unused leaves on "1", so the
 * 1-bits that pad a stream's last byte never complete a symbol (the reader then ends with -1).
 */
public class HuffmanCoder {
    static final int UNUSED = 0xFFFF;

    static final class Node implements Comparable<Node> {
        final long weight;
        final int symbol;
        final Node zero, one;
        Node(long weight, int symbol, Node zero, Node one) {
            this.weight = weight; this.symbol = symbol; this.zero = zero; this.one = one;
        }
        public int compareTo(Node o) {
            return weight < o.weight ? -1 : weight > o.weight ? 1 : 0;
        }
    }

    private final Map<Integer, String> codes = new HashMap<Integer, String>();
    private final List<Integer> table = new ArrayList<Integer>();

    public HuffmanCoder(Map<Integer, Integer> frequencies) {
        PriorityQueue<Node> queue = new PriorityQueue<Node>();
        for (Map.Entry<Integer, Integer> e : frequencies.entrySet())
            queue.add(new Node(e.getValue().intValue(), e.getKey().intValue(), null, null));
        if (queue.size() == 1)
            queue.add(new Node(0, UNUSED, null, null));
        while (queue.size() > 1) {
            Node a = queue.poll(), b = queue.poll();
            queue.add(new Node(a.weight + b.weight, -1, a, b));
        }
        Node chain = new Node(0, -1, new Node(0, UNUSED, null, null), new Node(0, UNUSED, null, null));
        for (int i = 0; i < 7; i++)
            chain = new Node(0, -1, new Node(0, UNUSED, null, null), chain);
        Node root = new Node(0, -1, queue.poll(), chain);
        assign(root, "");
        flatten(root);
    }

    private void assign(Node n, String code) {
        if (n.zero == null) {
            if (n.symbol != UNUSED)
                codes.put(Integer.valueOf(n.symbol), code);
            return;
        }
        assign(n.zero, code + "0");
        assign(n.one, code + "1");
    }

    private void flatten(Node n) {
        if (n.zero == null) {
            table.add(Integer.valueOf(n.symbol));
            return;
        }
        int at = table.size();
        table.add(Integer.valueOf(0));
        flatten(n.zero);
        table.set(at, Integer.valueOf(table.size()));
        flatten(n.one);
    }

    /** The table as little-endian ints. */
    public byte[] getTable() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Integer v : table) {
            int i = v.intValue();
            out.write(i); out.write(i >> 8); out.write(i >> 16); out.write(i >> 24);
        }
        return out.toByteArray();
    }

    public String getCode(int symbol) {
        String code = codes.get(Integer.valueOf(symbol));
        if (code == null)
            throw new IllegalArgumentException("symbol not in the code: " + symbol);
        return code;
    }

    /** A bit stream, bit i at byte i/8, bit i%8 (LSB first); the last byte is padded with 1s. */
    public static final class BitWriter {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current, count, bits;

        public void write(String code) {
            for (int i = 0; i < code.length(); i++) {
                if (code.charAt(i) == '1')
                    current |= 1 << count;
                bits++;
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        /** Number of bits written so far. */
        public int tell() {
            return bits;
        }

        public byte[] finish() {
            if (count > 0)
                out.write(current | (0xFF << count) & 0xFF);
            count = 0;
            return out.toByteArray();
        }
    }
}
