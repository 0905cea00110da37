/*
 * Turns a line-based text source into a morphology PRC. read fills rule sets, in file order, and
 * words, sorted by the TreeMap, together with dictId and language, so read must run before write.
 * write first lays out TEXT and RUL2, because their string offsets and set ids feed the CMAP/LCHR
 * lookup and the WORD stream. WORD is Huffman-coded with a table built from its own symbol counts,
 * and INDX records where each block starts in those bits. All eight resources go to
 * SampleDataWriter.writePrc.
 */
package com.evrivo.morphology;

import com.evrivo.engine.SampleDataWriter;
import com.evrivo.sound.HuffmanCoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes a morphology PRC (the layout MorphoData, WordSet and RulesByLastChar read) from a plain
 * UTF-8 text source (ISO-8859-1 characters only):
 *   head <dictId, 4 characters> <lang, 4 letters>
 *   rule <set> <baseEnding> <formEnding> <name|name...>    ("-" = empty ending, "_" in a name = space)
 *   word <base form> <set>
 * Usage: MorphoDataWriter <source.txt> <out.prc>
 */
public class MorphoDataWriter {
    /**
     * A new INDX block may start only after at least this many words since the last block start.
     */
    static final int WORDS_PER_BLOCK = 8;

    /**
     * Set name to rule strings of the form base, tab, form, tab, names; the insertion order
     * becomes the set ids in write.
     */
    final Map<String, List<String>> sets = new LinkedHashMap<String, List<String>>();
    /**
     * Word to set name; a later word line for the same word replaces the earlier one.
     */
    final TreeMap<String, String> words = new TreeMap<String, String>();
    int dictId;
    int language;

    void read(File source) throws IOException {
        for (String line : Files.readAllLines(source.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            // A blank line splits to a single empty field, which the length check skips, as it
            // does comment lines.
            if (f.length == 0 || f[0].length() == 0 || f[0].startsWith("#"))
                continue;
            if (f[0].equals("head")) {
                dictId = SampleDataWriter.code(f[1]);
                // Packs the four letters big-endian, first letter in the top byte: "ABCD" gives
                // 0x41424344.
                language = (f[2].charAt(0) << 24) | (f[2].charAt(1) << 16) | (f[2].charAt(2) << 8) | f[2].charAt(3);
            } else if (f[0].equals("rule")) {
                List<String> rules = sets.get(f[1]);
                if (rules == null)
                    sets.put(f[1], rules = new ArrayList<String>());
                // For example, "rule v - e sg_1" stores an empty base ending, "e" and "sg 1";
                // fields after the fifth are ignored.
                rules.add(empty(f[2]) + "\t" + empty(f[3]) + "\t" + f[4].replace('_', ' '));
            } else if (f[0].equals("word")) {
                // A word line must come after at least one rule line of its set.
                if (!sets.containsKey(f[2]))
                    throw new IOException("unknown rule set: " + line);
                words.put(f[1], f[2]);
            } else {
                throw new IOException("bad line: " + line);
            }
        }
    }

    private static String empty(String s) {
        return s.equals("-") ? "" : s;
    }

    /**
     * Little-endian, width bytes per value; ByteArrayOutputStream.write keeps only the low 8 bits
     * of each shift.
     */
    private static byte[] le(int[] values, int width) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int v : values)
            for (int i = 0; i < width; i++)
                out.write(v >> (8 * i));
        return out.toByteArray();
    }

    void write(File target) throws IOException {
        // TEXT: every rule string once, at an even offset; RUL2: the rules of each set in turn,
        // the low bit set on the last rule of a set
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        Map<String, Integer> textOffsets = new HashMap<String, Integer>();
        List<Integer> rul2 = new ArrayList<Integer>();
        Map<String, Integer> setIds = new HashMap<String, Integer>();
        for (Map.Entry<String, List<String>> set : sets.entrySet()) {
            setIds.put(set.getKey(), Integer.valueOf(rul2.size()));
            List<String> rules = set.getValue();
            for (int r = 0; r < rules.size(); r++) {
                String rule = rules.get(r);
                Integer offset = textOffsets.get(rule);
                // A rule string shared by several sets is stored once, and every set points to the
                // same offset.
                if (offset == null) {
                    offset = Integer.valueOf(text.size());
                    textOffsets.put(rule, offset);
                    byte[] b = rule.getBytes(StandardCharsets.ISO_8859_1);
                    text.write(b, 0, b.length);
                    text.write(0);
                    // Pads to an even length, so the next string starts at an even offset: a
                    // 4-byte rule plus its NUL gives 5 bytes, padded to 6.
                    if (text.size() % 2 != 0)
                        text.write(0);
                }
                // Offsets are even, so the low bit is free to mark the last rule of a set.
                rul2.add(Integer.valueOf(offset.intValue() | (r == rules.size() - 1 ? 1 : 0)));
            }
        }
        // Counts the decimal digits needed for set ids below rul2.size(): 1 entry gives 0 digits,
        // 2 to 10 give 1, 11 to 100 give 2.
        int ruleDigits = 0;
        for (int limit = 1; limit < rul2.size(); limit *= 10)
            ruleDigits++;

        // CMAP / LCHR: for each last character of a form ending the rules that make it (6-byte
        // OneCallParameters records), entry 0 for empty form endings
        List<List<int[]>> byChar = new ArrayList<List<int[]>>();
        for (int c = 0; c < 256; c++)
            byChar.add(new ArrayList<int[]>());
        for (String rule : textOffsets.keySet()) {
            String ending = rule.split("\t", -1)[1];
            // Empty form endings go into bucket 0; any other ending is filed under the code of its
            // last character.
            int c = ending.length() == 0 ? 0 : ending.charAt(ending.length() - 1);
            byChar.get(c).add(new int[] { textOffsets.get(rule).intValue(), ending.length() });
        }
        for (List<int[]> l : byChar)
            Collections.sort(l, (a, b) -> a[0] - b[0]);
        // Entry c is the first record of character c and entry 256 is the total, so character c
        // owns records lastCharMap[c] up to lastCharMap[c + 1].
        int[] lastCharMap = new int[257];
        ByteArrayOutputStream cmap = new ByteArrayOutputStream();
        int count = 0;
        for (int c = 0; c < 256; c++) {
            lastCharMap[c] = count;
            for (int[] r : byChar.get(c)) {
                // Each record is a 4-byte text offset followed by a 2-byte ending length, both
                // little-endian: 6 bytes.
                byte[] rec = le(new int[] { r[0] }, 4);
                cmap.write(rec, 0, 4);
                cmap.write(r[1]);
                cmap.write(r[1] >> 8);
                count++;
            }
        }
        lastCharMap[256] = count;
        if (count > RulesByLastChar.RULES_IN_BLOCK)
            throw new IOException("more than one CMAP block is not written");

        // WORD: per word a prefix length (symbol 0..9), the rule set id in ruleDigits decimal
        // digits (symbols 0..9), the rest of the word; then one 0 symbol ending the last word.
        // INDX: a block starts every WORDS_PER_BLOCK words where the 4-char start changes.
        List<int[]> symbols = new ArrayList<int[]>();
        List<String> blockStarts = new ArrayList<String>();
        List<Integer> blockWord = new ArrayList<Integer>();
        String last = "";
        // Starting at the limit lets the first word open a block, because its head differs from
        // that of the empty last word.
        int sinceBlock = WORDS_PER_BLOCK;
        for (Map.Entry<String, String> w : words.entrySet()) {
            String word = w.getKey();
            // A block starts only when enough words have passed and the first four characters
            // change, so a run of words sharing those four stays in one block.
            boolean newBlock = sinceBlock >= WORDS_PER_BLOCK && !head(word).equals(head(last));
            int prefix = 0;
            if (newBlock) {
                blockStarts.add(word);
                blockWord.add(Integer.valueOf(symbols.size()));
                sinceBlock = 0;
            } else {
                // Block-start words keep prefix 0, so they can be decoded without the previous
                // word. Otherwise the shared prefix is capped at 9 so it fits one symbol: after
                // "Haus", "Hausen" gets prefix 4 and the rest "en".
                while (prefix < 9 && prefix < word.length() && prefix < last.length()
                        && word.charAt(prefix) == last.charAt(prefix))
                    prefix++;
            }
            int[] s = new int[1 + ruleDigits + word.length() - prefix];
            s[0] = prefix;
            int id = setIds.get(w.getValue()).intValue();
            // Writes the set id's digits most significant first into s[1] to s[ruleDigits]: id 7
            // with 2 digits gives 0, 7.
            for (int d = ruleDigits; d >= 1; d--, id /= 10)
                s[d] = id % 10;
            for (int i = prefix; i < word.length(); i++)
                s[1 + ruleDigits + i - prefix] = word.charAt(i);
            symbols.add(s);
            last = word;
            sinceBlock++;
        }
        // The final single 0 symbol ends the last word.
        symbols.add(new int[] { 0 });
        // Counts every symbol value over all words for the Huffman table.
        Map<Integer, Integer> freq = new HashMap<Integer, Integer>();
        for (int[] s : symbols)
            for (int v : s)
                freq.merge(Integer.valueOf(v), Integer.valueOf(1), Integer::sum);
        HuffmanCoder coder = new HuffmanCoder(freq);
        HuffmanCoder.BitWriter bits = new HuffmanCoder.BitWriter();
        ByteArrayOutputStream indx = new ByteArrayOutputStream();
        for (int k = 0; k < symbols.size(); k++) {
            // Looks up whether word k starts a block; its INDX entry is written just before its
            // bits, with the writer's tell() position at that point.
            int b = blockWord.indexOf(Integer.valueOf(k));
            if (b != -1) {
                String start = blockStarts.get(b);
                for (int i = 0; i < 4; i++)
                    indx.write(i < start.length() ? start.charAt(i) : 0);
                indx.write(le(new int[] { bits.tell() }, 4), 0, 4);
            }
            for (int v : symbols.get(k))
                bits.write(coder.getCode(v));
        }
        byte[] word = bits.finish();
        // A WORD stream above 32768 bytes would not fit in one block, so it is refused.
        if (word.length > (1 << 15))
            throw new IOException("more than one WORD block is not written");

        int[] rul2Values = new int[rul2.size()];
        for (int i = 0; i < rul2Values.length; i++)
            rul2Values[i] = rul2.get(i).intValue();
        List<Object[]> res = new ArrayList<Object[]>();
        res.add(new Object[] { "CMAP", 0, cmap.toByteArray() });
        // Three 4-byte values: dictionary id, packed language and word count.
        res.add(new Object[] { "HEAD", 0, le(new int[] { dictId, language, words.size() }, 4) });
        res.add(new Object[] { "INDX", 0, indx.toByteArray() });
        res.add(new Object[] { "LCHR", 0, le(lastCharMap, 2) });
        res.add(new Object[] { "RUL2", 0, le(rul2Values, 4) });
        res.add(new Object[] { "TEXT", 0, text.toByteArray() });
        res.add(new Object[] { "TREE", 0, coder.getTable() });
        res.add(new Object[] { "WORD", 0, word });
        // The PRC name is the dictionary id as text, followed by "_morpho".
        SampleDataWriter.writePrc(target, SampleDataWriter.text(dictId) + "_morpho", res);
    }

    private static String head(String word) {
        return word.length() > 4 ? word.substring(0, 4) : word;
    }

    /**
     * Arguments: the source text file, then the output PRC file.
     */
    public static void main(String[] args) throws Exception {
        MorphoDataWriter writer = new MorphoDataWriter();
        writer.read(new File(args[0]));
        writer.write(new File(args[1]));
    }
}
