package com.evrivo.sound;

import com.evrivo.engine.SampleDataWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.xiph.speex.SpeexEncoder;

/**
 * Writes a sound PRC (the layout SoundCore, SoundHeader and IndexElement read, version 6) from a
 * plain UTF-8 text source (characters of ISO-8859-1, no digits or ?!,.;:( in words):
 *   head <dictId, 4 characters> <lang, 4 letters> <espeak-ng voice>
 *   quality <Speex wideband quality 1..3>     (packets of 15, 20 or 25 bytes)
 *   text <code> <text>                        (0 name, 2 language, 9 author, 10 web, 102 size, 103 quality)
 *   word <headword>
 * Each word is spoken by espeak-ng, turned into 16 kHz mono 16-bit PCM by sox (no dither, so the
 * same source gives the same file) and Speex-encoded (wideband) with JSpeex; espeak-ng and sox
 * must be installed when the file is written.
 * Resources: DATA 1000 header, DATA 1001 Huffman table, DATA 1002 index (one entry per block of
 * words), DATA 1003.. the Huffman-coded word list (32768 bytes each), WAVE n the packets of word n.
 * Usage: SoundDataWriter <source.txt> <out.prc>
 */
public class SoundDataWriter {
    static final int WORDS_PER_BLOCK = 4;
    static final int CHUNK_BYTES = 32768;
    static final int FRAME_BYTES = 640;
    static final int FREQ = 16000;
    /** The XOR key of the index offsets; the header keeps DictID ^ HASH. */
    static final int HASH = 0x5A3C;
    static final int[] PACKET_SIZES = { 15, 20, 25, 33, 43, 52, 60 };

    final TreeSet<String> words = new TreeSet<String>();
    final Map<Integer, String> texts = new HashMap<Integer, String>();
    int dictId;
    int language;
    String voice;
    int quality = 3;

    void read(File source) throws IOException {
        for (String line : Files.readAllLines(source.toPath(), StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (t.length() == 0 || t.startsWith("#"))
                continue;
            String[] f = t.split("\\s+", 2);
            String rest = f.length > 1 ? f[1] : "";
            if (f[0].equals("head")) {
                String[] h = rest.split("\\s+");
                dictId = SampleDataWriter.code(h[0]);
                language = (h[1].charAt(0) << 24) | (h[1].charAt(1) << 16) | (h[1].charAt(2) << 8) | h[1].charAt(3);
                voice = h[2];
            } else if (f[0].equals("quality")) {
                quality = Integer.parseInt(rest);
            } else if (f[0].equals("text")) {
                String[] x = rest.split("\\s+", 2);
                texts.put(Integer.valueOf(x[0]), x[1]);
            } else if (f[0].equals("word")) {
                for (int i = 0; i < rest.length(); i++) {
                    char c = rest.charAt(i);
                    if (c < 0x20 || (c > 0x7E && c < 0xA0) || c > 0xFF || "?!,.;:(0123456789".indexOf(c) >= 0)
                        throw new IOException("character not allowed in a sound word: " + line);
                }
                words.add(rest);
            } else {
                throw new IOException("bad line: " + line);
            }
        }
    }

    /** 16 kHz mono 16-bit little-endian PCM of the word, spoken by espeak-ng. */
    byte[] speak(String word) throws IOException, InterruptedException {
        File dir = Files.createTempDirectory("sound").toFile();
        File text = new File(dir, "word.txt");
        File wav = new File(dir, "word.wav");
        File raw = new File(dir, "word.raw");
        try {
            Files.write(text.toPath(), word.getBytes(StandardCharsets.UTF_8));
            run("espeak-ng", "-v", voice, "-b", "1", "-f", text.getPath(), "-w", wav.getPath());
            run("sox", "-D", wav.getPath(), "-t", "raw", "-r", String.valueOf(FREQ), "-e", "signed-integer", "-b", "16",
                    "-c", "1", "-L", raw.getPath());
            return Files.readAllBytes(raw.toPath());
        } finally {
            text.delete();
            wav.delete();
            raw.delete();
            dir.delete();
        }
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0)
            throw new IOException(String.join(" ", command) + " failed: " + new String(output, StandardCharsets.UTF_8));
    }

    /** The Speex packets of the PCM, one per 640-byte frame (the last frame padded with silence). */
    byte[] encode(byte[] pcm, int packetSize) throws IOException {
        SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(1, quality, FREQ, 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] frame = new byte[FRAME_BYTES];
        byte[] packet = new byte[256];
        for (int at = 0; at < pcm.length; at += FRAME_BYTES) {
            java.util.Arrays.fill(frame, (byte) 0);
            System.arraycopy(pcm, at, frame, 0, Math.min(FRAME_BYTES, pcm.length - at));
            encoder.processData(frame, 0, FRAME_BYTES);
            int n = encoder.getProcessedData(packet, 0);
            if (n != packetSize)
                throw new IOException("packet of " + n + " bytes, expected " + packetSize);
            out.write(packet, 0, n);
        }
        return out.toByteArray();
    }

    /** The wideband packet size of the quality, as SpeexCodecKoef (1..7), or an error. */
    int codecKoef() throws IOException {
        SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(1, quality, FREQ, 1);
        encoder.processData(new byte[FRAME_BYTES], 0, FRAME_BYTES);
        int size = encoder.getProcessedData(new byte[256], 0);
        for (int i = 0; i < PACKET_SIZES.length; i++)
            if (PACKET_SIZES[i] == size)
                return i + 1;
        throw new IOException("quality " + quality + " gives " + size + "-byte packets, not a SpeexCodecKoef size");
    }

    private static byte[] cp1252(String word) {
        return word.getBytes(StandardCharsets.ISO_8859_1);
    }

    static void le16(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    static void le32(ByteArrayOutputStream out, int v) {
        le16(out, v);
        le16(out, v >> 16);
    }

    static void be32(ByteArrayOutputStream out, int v) {
        out.write(v >> 24);
        out.write(v >> 16);
        out.write(v >> 8);
        out.write(v);
    }

    static void text64(ByteArrayOutputStream out, String text) {
        byte[] field = new byte[64];
        if (text != null) {
            byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(b, 0, field, 0, Math.min(b.length, 63));
        }
        out.write(field, 0, 64);
    }

    byte[] header(int koef) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        le32(out, 6);                  // Version
        be32(out, dictId ^ HASH);      // DictIDxorHASH
        le16(out, words.size());       // WordCount
        le16(out, FREQ);
        out.write(16);                 // precision
        out.write(1);                  // channels
        out.write(koef);               // SpeexCodecKoef
        out.write(0);                  // LangIDShort
        out.write(quality);
        out.write(1);                  // EntriesPerBlock: one sound per WAVE resource
        out.write(0);
        out.write(0);
        out.write(new byte[512], 0, 512);
        be32(out, language);
        text64(out, texts.get(9));     // Author
        text64(out, texts.get(10));    // WebAuthor
        text64(out, texts.get(103));   // QualityText
        text64(out, texts.get(0));     // SoundMarketingName
        be32(out, dictId);
        text64(out, texts.get(102));   // SizeName
        text64(out, texts.get(103));   // QualityName
        text64(out, texts.get(2));     // LanguageName
        le32(out, words.size());       // WordCountLong
        out.write(new byte[96], 0, 96);
        return out.toByteArray();
    }

    void write(File target) throws IOException, InterruptedException {
        List<String> list = new ArrayList<String>(words); // in CP1252 (here = ISO-8859-1) code order
        if (list.size() > 0xFFFF)
            throw new IOException("too many words");
        int koef = codecKoef();

        // the word list: each word led by the number of chars it shares with the word before (at
        // most 9; 0 and then the first char at a block start), a final '0' closes the last word
        Map<Integer, Integer> frequencies = new HashMap<Integer, Integer>();
        List<int[]> symbols = new ArrayList<int[]>(); // per word: its symbols
        List<Integer> blockStarts = new ArrayList<Integer>();
        String previous = null;
        for (int w = 0; w < list.size(); w++) {
            String word = list.get(w);
            boolean start = w == 0 || (w - blockStarts.get(blockStarts.size() - 1).intValue() >= WORDS_PER_BLOCK
                    && !prefix4(word).equals(prefix4(previous)));
            if (start)
                blockStarts.add(Integer.valueOf(w));
            int shared = 0;
            if (!start)
                while (shared < 9 && shared < word.length() && shared < previous.length()
                        && word.charAt(shared) == previous.charAt(shared))
                    shared++;
            byte[] b = cp1252(word);
            int[] s = new int[1 + b.length - shared];
            s[0] = '0' + shared;
            for (int i = shared; i < b.length; i++)
                s[1 + i - shared] = b[i] & 0xFF;
            symbols.add(s);
            for (int v : s)
                count(frequencies, v);
            previous = word;
        }
        count(frequencies, '0');
        HuffmanCoder coder = new HuffmanCoder(frequencies);
        HuffmanCoder.BitWriter bits = new HuffmanCoder.BitWriter();
        int[] wordBits = new int[list.size()];
        for (int w = 0; w < list.size(); w++) {
            wordBits[w] = bits.tell();
            for (int v : symbols.get(w))
                bits.write(coder.getCode(v));
        }
        bits.write(coder.getCode('0'));
        byte[] stream = bits.finish();
        if (stream.length > 16 * CHUNK_BYTES)
            throw new IOException("word list too long");

        // the index: the first 4 chars of each block's first word and its encoded bit offset
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        int swapped = ((HASH & 0xFF) << 8) | ((HASH >> 8) & 0xFF);
        for (int k = 0; k < blockStarts.size(); k++) {
            int first = blockStarts.get(k).intValue();
            byte[] b = cp1252(list.get(first));
            for (int i = 0; i < 4; i++)
                index.write(i < b.length ? b[i] : 0);
            int wordsBefore = k == 0 ? 0 : first - blockStarts.get(k - 1).intValue();
            if (wordsBefore > 0x3FF)
                throw new IOException("block too long");
            int decoded = wordsBefore << 22 | wordBits[first];
            le32(index, (decoded + swapped) ^ (swapped << 16));
        }

        List<Object[]> res = new ArrayList<Object[]>();
        res.add(new Object[] { "DATA", Integer.valueOf(1000), header(koef) });
        res.add(new Object[] { "DATA", Integer.valueOf(1001), coder.getTable() });
        res.add(new Object[] { "DATA", Integer.valueOf(1002), index.toByteArray() });
        for (int at = 0, id = 1003; at < stream.length; at += CHUNK_BYTES, id++) {
            byte[] chunk = new byte[Math.min(CHUNK_BYTES, stream.length - at)];
            System.arraycopy(stream, at, chunk, 0, chunk.length);
            res.add(new Object[] { "DATA", Integer.valueOf(id), chunk });
        }
        int packetSize = PACKET_SIZES[koef - 1];
        for (int w = 0; w < list.size(); w++)
            res.add(new Object[] { "WAVE", Integer.valueOf(w), encode(speak(list.get(w)), packetSize) });
        SampleDataWriter.writePrc(target, SampleDataWriter.text(dictId) + "_sound", res);
    }

    private static String prefix4(String word) {
        return word.length() > 4 ? word.substring(0, 4) : word;
    }

    private static void count(Map<Integer, Integer> frequencies, int symbol) {
        Integer n = frequencies.get(Integer.valueOf(symbol));
        frequencies.put(Integer.valueOf(symbol), Integer.valueOf(n == null ? 1 : n.intValue() + 1));
    }

    public static void main(String[] args) throws Exception {
        SoundDataWriter writer = new SoundDataWriter();
        writer.read(new File(args[0]));
        writer.write(new File(args[1]));
    }
}
