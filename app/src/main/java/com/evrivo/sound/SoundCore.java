/*
 * Reads a dictionary's sound pack: open loads the header, Huffman table and block index from DATA
 * resources, then findWord turns a headword into a numeric word id and getSoundData or
 * writeSoundData turn that id into Speex packets or a decoded WAV stream. Word lookup stacks four
 * readers: BitInputStream pulls bits from DATA chunks, HuffmanInputStream decodes them into
 * characters, PrefixAwareInputStream rebuilds prefix-compressed words, and WordReader searches
 * them with help from the index. The readers share the header, index, huffmanTable and newVersion
 * fields, so open must have succeeded before any lookup. Lookups keep a cursor and cache in one
 * lazily created WordReader.
 */
package com.evrivo.sound;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.IProtectedResource;
import com.evrivo.engine.sldConst;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldExceptionStr;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldRegistration;
import com.evrivo.engine.sldResource;
import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.engine.sldUnicodeResource;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import org.xiph.speex.PcmWaveWriter;
import org.xiph.speex.SpeexDecoder;

public class SoundCore implements IProtectedResource, IDictionaryInfo {

    private static final char CMP_DEFAULT_CHAR = '?';

    sldPRC prc;

    boolean initialized;

    /**
     * Caps the WordReader cache: once it holds more entries than this, a rescan from a block start
     * clears it; it is also the cache's initial capacity.
     */
    int readahead = 50;

    Random random = new Random(System.currentTimeMillis());

    /**
     * Derived in open from the dictionary id and license and mixed into the registration value
     * written by initProtection.
     */
    private int SecureXOR;

    private int snNumber;

    private int[] registrationData = new int[3];

    int HASH;

    private int Clicks;

    /**
     * Sorted block index; each element gives a block's starting bit and the id of its first word,
     * and binarySearch picks the block for a word.
     */
    IndexElement[] index;
    byte[] indexData;

    SoundHeader header;

    HuffmanTable huffmanTable;

    /**
     * Set from header.Version >= 6; it switches bit positions to a chunked layout across several
     * DATA resources.
     */
    boolean newVersion;

    private int DictID;

    private sldStr stringHandler;

    private sldUnicodeResource unicodeStrings;

    private sldTranslatorListener[] translateLiseners;

    /**
     * Scratch buffers reused by compare to hand zero-terminated copies to the string handler.
     */
    private char[] compareBufA = new char[256];

    private char[] compareBufB = new char[256];

    private WordReader wordReader;

    public void open(final String aDictPath, final String pDictName,
            final sldTranslatorListener[] aTranslateListener,
            final sldPRC aDataReader) throws sldExceptionResource,
            sldExceptionStr {
        prc = aDataReader;
        translateLiseners = aTranslateListener;
        // The data reader must be open before init, because init loads every table through it.
        prc.open(aDictPath, pDictName);
        try {
            init();
        } catch (IOException ioe) {
            throw new sldExceptionResource(514);
        }
        final int LD = header.getLicense() << 8;
        DictID = header.getDictID();
        SecureXOR = (DictID ^ LD) >> (0 % 17) ^ DictID << (0 % 19) ^ LD
                % (0 + 1);
        initProtection();
    }

    public void setStringHandler(final sldStr strHandler) {
        stringHandler = strHandler;
    }

    public void initProtection() {
        int t;
        if (translateLiseners != null) {
            // When listener 0 has no stored data, a value is built from the header CRC and
            // SecureXOR, saved through listener 1, and listener 0 is queried again; if that still
            // fails the fields stay unchanged.
            if (!translateLiseners[0].getRegistrationData(header.getDictID(),
                    registrationData)) {
                registrationData[0] = 0xAABBCCDD;
                registrationData[1] = (header.getCRC1() ^ SecureXOR) & 0xFFFF;
                translateLiseners[1].saveRegistrationData(header.getDictID(),
                        registrationData);
                registrationData[0] = header.getDictID();
                registrationData[1] ^= registrationData[0];
                registrationData[2] ^= registrationData[1];
                if (!translateLiseners[0].getRegistrationData(header.getDictID(),
                        registrationData)) return;
            }
            snNumber = registrationData[0];
            HASH = registrationData[1];
            Clicks = registrationData[2];
            // Slot 2 ends up as listener 1 or 0: it is listener 1 only when Clicks >> 2 is
            // positive and a random 0..31 draw is at most Clicks, so Clicks of 8 gives 9 chances
            // in 32.
            if (snNumber >>> 24 == 0) translateLiseners[1] = translateLiseners[0];
            final int rnd = Math.abs(random.nextInt());
            t = rnd % 32;
            if ((Clicks >> 2) > 0 && t <= Clicks) translateLiseners[2] = translateLiseners[1];
            else translateLiseners[2] = translateLiseners[0];
        }
    }

    public void close() throws sldExceptionResource {
        if (prc != null) {
            prc.close();
        }
        initialized = false;
    }

    /**
     * Resource 1000 is parsed first because HASH and the index parser depend on the header; 1001
     * holds the Huffman table, 1002 the block index and 1003 the first word-data chunk.
     */
    private void init() throws IOException, sldExceptionResource {
        header = SoundHeader.parseHeader(getResource("DATA", 1000));
        HASH = header.DictID ^ header.DictIDxorHASH;
        huffmanTable = new HuffmanTable(getSldResource("DATA", 1001));
        index = IndexElement.parseIndexArray(getSldResource("DATA", 1002),
                header, HASH);
        indexData = getResource("DATA", 1003);
        initialized = true;

        newVersion = header.Version >= 6;
        unicodeStrings = new sldUnicodeResource();
        unicodeStrings.open(prc);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getDictID() {
        return DictID;
    }

    /**
     * Maps text to the single-byte codes the index stores; for Russian, 0x410..0x44F map to
     * 0xC0..0xFF (0x411 becomes 0xC1) and Yo to 0xA8/0xB8, while other languages keep Latin-1 and
     * map a few extra letters into 0x80..0x9F. Unmappable characters become '?', so distinct words
     * can compare equal.
     */
    static String StrUnicode2ASCIIByLanguage(final String unicode,
            final int LanguageCode) {
        if (unicode == null) return null;
        if (unicode.length() == 0) return "";
        final StringBuffer ascii = new StringBuffer(unicode.length() * 2);

        final char[] chars = unicode.toCharArray();
        if (LanguageCode == sldConst.getLanguageCode('r', 'u', 's', 's')) {
            for (int i = 0; i < chars.length; i++) {
                char ch = chars[i];
                if (ch >= 0x410 && ch <= 0x44F) ascii.append((char) (ch - 0x410 + 0xC0));
                else if (ch == 0x401) ascii.append((char) 0xA8);
                else if (ch == 0x451) ascii.append((char) 0xB8);
                else if (ch < 0x80) ascii.append(ch);
                else ascii.append(CMP_DEFAULT_CHAR);
            }
        } else {
            for (int i = 0; i < chars.length; i++) {
                final char ch = chars[i];
                if (ch < 0x80 || (ch >= 0xA0 && ch < 0x100)) ascii.append(ch);
                else if (ch == 0x152) ascii.append((char) 0x8C); // Oe
                else if (ch == 0x153) ascii.append((char) 0x9C); // oe
                else if (ch == 0x160) ascii.append((char) 0x8A); // S
                else if (ch == 0x161) ascii.append((char) 0x9A); // s
                else if (ch == 0x17D) ascii.append((char) 0x8E); // Z
                else if (ch == 0x2014) ascii.append((char) 0x96); // --
                else if (ch == 0x17E) ascii.append((char) 0x9E); // z
                else ascii.append(CMP_DEFAULT_CHAR);
            }
        }

        return ascii.toString();
    }

    /**
     * Inverse of StrUnicode2ASCIIByLanguage; for Russian any code from 0xC0 up is shifted back
     * into the Cyrillic block, so 0xC1 becomes 0x411.
     */
    static String StrASCII2UnicodeByLanguage(final String ascii,
            final int LanguageCode) {
        if (ascii == null) return null;
        if (ascii.length() == 0) return "";
        final StringBuffer unicode = new StringBuffer(ascii.length() * 2);

        final char[] chars = ascii.toCharArray();
        if (LanguageCode == sldConst.getLanguageCode('r', 'u', 's', 's')) {
            for (int i = 0; i < chars.length; i++) {
                final char ch = chars[i];
                if (ch >= 0xC0) unicode.append((char) (ch - 0xC0 + 0x410));
                else if (ch == 0xA8) unicode.append((char) 0x401);
                else if (ch == 0xB8) unicode.append((char) 0x451);
                else if (ch < 0x80) unicode.append(ch);
                else unicode.append(CMP_DEFAULT_CHAR);
            }
        } else {
            for (int i = 0; i < chars.length; i++) {
                final char ch = chars[i];
                if (ch < 0x80 || ch >= 0xA0) unicode.append(ch);
                else if (ch == 0x8C) unicode.append((char) 0x152); // Oe
                else if (ch == 0x9C) unicode.append((char) 0x153); // oe
                else if (ch == 0x8A) unicode.append((char) 0x160); // S
                else if (ch == 0x9A) unicode.append((char) 0x161); // s
                else if (ch == 0x8E) unicode.append((char) 0x17D); // Z
                else if (ch == 0x96) unicode.append((char) 0x2014); // --
                else if (ch == 0x9E) unicode.append((char) 0x17E); // z
                else unicode.append(CMP_DEFAULT_CHAR);
            }
        }
        return unicode.toString();
    }

    /**
     * Looks words up while keeping the stream position between calls, so sorted or repeated
     * lookups can continue forward or hit the cache instead of rescanning a block.
     */
    final class WordReader {
        private Hashtable wordsMap = new Hashtable(readahead);

        PrefixAwareInputStream in;

        public WordReader() {
            this.in = new PrefixAwareInputStream();
        }

        public int getWordOffset() {
            return in.getWordOffset();
        }

        private int getWordId() {
            return in.getWordId();
        }

        public void seek(final int pos) throws IOException {
            in.seek(pos);
        }

        public int tell() {
            return in.tell();
        }

        public String readWord() throws IOException {
            int r;
            // Reading stops on -2 (a word completed, held in lastWord) or -1 (data exhausted).
            do {
                r = in.read();
            } while (r >= 0);
            if (r == -1) in.lastWord = null; // past the list's end: the next search starts from its block again
            return r == -1 ? null : getLastWord();
        }

        /**
         * Returns the id of a word equal to the filtered argument, or -1; the argument is expected
         * to be filtered already. The cache is tried first, then the word just read, then a linear
         * scan inside the block chosen by binary search.
         */
        public int findWord(final String word) throws IOException {
            final Integer id = (Integer) wordsMap.get(word);
            if (id != null) return id.intValue();
            String last = getLastWord();
            if (last != null) last = filterWord(last);
            final int compareTo = last == null ? 1 : last.compareTo(word);
            if (compareTo == 0) return getWordId();
            final int block = indexOf(word);
            if (block == -1) return -1;

            final int blockPos = index[block].bitOffset;
            int endPos;
            if (block < index.length - 1) endPos = index[block + 1].bitOffset;
            else endPos = -1;
            final int lastBit = getWordOffset();
            // The scan restarts at the block start when nothing was read yet, the target sorts
            // before the last word, or the cursor lies outside the block; otherwise it continues
            // forward from the current word.
            if (last == null || last.length() == 0 || compareTo > 0 || less(lastBit, blockPos) || less(endPos, lastBit)) {
                seek(blockPos);
                if (wordsMap.size() > readahead) wordsMap.clear();
            }
            int wordPos = getWordOffset();
            String current = readWord();
            // endPos of -1 marks the last block, which is scanned up to the end of data.
            while (current != null && (endPos == -1 || less(wordPos, endPos))) {
                if (compare(word, current) == 0) return getWordId();
                wordPos = getWordOffset();
                current = readWord();
                // Every later word passed in the scan is cached under its filtered form, so later
                // lookups of those words skip the scan.
                if (current != null) wordsMap.put(filterWord(current), new Integer(getWordId()));
            }
            return -1;
        }

        public String getLastWord() {
            return StrASCII2UnicodeByLanguage(in.getLastWord(), header.getLanguageCode());
        }

    }

    /**
     * Rebuilds front-coded words: each word starts with a digit giving how many leading characters
     * it shares with the previous word, and prefix 0 means the next stored character begins the
     * word; for example, after "cat" the stored text "2r" yields "car".
     */
    final class PrefixAwareInputStream extends InputStream {
        StringBuffer word = new StringBuffer();

        String lastWord;

        int charPos;

        int wordStart;

        int wordId;

        HuffmanInputStream in;

        public PrefixAwareInputStream() {
            this.in = new HuffmanInputStream();
        }

        public PrefixAwareInputStream(final HuffmanInputStream hin) {
            this.in = hin;
        }

        /**
         * Seeks to the word starting at bit: it finds the last block starting at or before bit
         * (bit must not precede the first block), then decodes forward from that block so lastWord
         * and wordId are correct, and finally seeks back to the word start.
         */
        public void seek(final int bit) throws IOException {
            lastWord = null;
            word = new StringBuffer();
            charPos = 0;
            int block = 0;
            wordStart = bit;
            while (block < index.length) {
                if (less(bit, index[block].bitOffset)) break;
                block++;
            }
            block--;
            int pos = index[block].bitOffset;
            wordId = index[block].wordOffset;
            in.seek(pos);
            while (less(pos, bit)) {
                read();
                pos = tell();
            }
            in.seek(getWordOffset());
        }

        public int tell() {
            return in.tell();
        }

        public int getWordOffset() {
            return wordStart;
        }

        public int getWordId() {
            return wordId;
        }

        // Returns the next character, -1 at end of data, or -2 when a word has been completed.
        public int read() throws IOException {
            int value;
            // A fresh character is pulled from the stream only once the prefix copied from the
            // previous word has been returned in full.
            if (word == null || charPos >= word.length()) {
                final int offset = tell();
                final int r = in.read();
                if (r == -1) return -1;
                value = (char) r;
                if (Character.isDigit((char) value)) {
                    wordStart = offset;
                    if (word != null && word.length() > 0) {
                        lastWord = word.toString();
                        word = null;
                        // The digit that begins the next word is pushed back by seeking to its
                        // offset, so the following call starts that word.
                        in.seek(offset);
                        return -2;
                    }
                    // The first word after a seek keeps the block's word id; each later word adds
                    // one.
                    if (lastWord != null) wordId++;
                    charPos = 0;
                    word = new StringBuffer();
                    final int prefix = value - '0';
                    if (prefix > 0) word.append(lastWord.substring(0, prefix));
                    else {
                        final int r1 = in.read();
                        if (r1 == -1) return -1;
                        word.append((char) r1);
                    }
                    charPos = 1;
                    return word.charAt(0);
                }
                word.append((char) value);
                charPos++;
            } else value = word.charAt(charPos++);
            return value;
        }

        public String getLastWord() {
            return lastWord;
        }

    }

    /**
     * Decodes one character per read by walking a tree flattened into huffmanTable.entries; the
     * range leftborder..rightborder narrows until one entry remains, which holds the character.
     */
    final class HuffmanInputStream extends InputStream {
        BitInputStream in;

        public HuffmanInputStream() {
            this.in = new BitInputStream();
        }

        public HuffmanInputStream(final BitInputStream bis) {
            this.in = bis;
        }

        public void seek(final int pos) throws IOException {
            in.seek(pos);
        }

        public int tell() {
            return in.tell();
        }

        public int read() throws IOException {
            int current;
            int leftborder = 0;
            int rightborder = huffmanTable.entryCount - 1;
            while (leftborder < rightborder) {
                current = in.read();
                if (current == -1) return -1;
                // A 1 bit jumps to the subtree whose start index is stored at leftborder; a 0 bit
                // takes the subtree right after it, ending just before that start.
                if (current == 1) leftborder = huffmanTable.entries[leftborder];
                else {
                    rightborder = huffmanTable.entries[leftborder] - 1;
                    leftborder++;
                }
            }
            return huffmanTable.entries[leftborder];
        }
    }

    /**
     * Returns single bits, least significant bit of each byte first, from the DATA chunk loaded
     * for the current position.
     */
    final class BitInputStream extends InputStream {
        int bit;

        byte[] data;

        int dataIndex;

        public void seek(final int bit) throws IOException {
            this.bit = bit;
            // Old layouts keep all word data in chunk 0; new layouts load the chunk that holds the
            // bit.
            ensureDataAvailable(newVersion ? IndexElement.getDataIndex(bit) : 0);
        }

        public int tell() {
            return bit;
        }

        void ensureDataAvailable(final int idx) throws IOException {
            if (data == null || (newVersion && dataIndex != idx)) try {
                data = SoundCore.this.getData(idx);
                dataIndex = idx;
            } catch (final sldExceptionResource e) {
                throw new IOException(e.getMessage());
            }
        }

        public int read() throws IOException {
            int byteIndex = bit >> 3;
            // In the chunked layout the low 18 bits address a bit inside a 32768-byte chunk, so
            // larger byte indexes mean a chunk must be selected and the index recomputed from
            // those low bits.
            if (newVersion && byteIndex >= 32768) {
                ensureDataAvailable(IndexElement.getDataIndex(bit));
                byteIndex = (bit & 0x3ffff) >>> 3;
            } else if (data == null) ensureDataAvailable(dataIndex);
            if (byteIndex >= data.length) return -1;
            final int value = data[byteIndex] >> (bit & 7) & 1;
            bit++;
            return value;

        }
    }

    public synchronized int simpleFindWord(final String word) throws IOException {
        if (wordReader == null) wordReader = new WordReader();

        return wordReader.findWord(word);
    }

    /**
     * Tries the filtered word first, then its lower-case form; both lookups move the shared
     * reader, and synchronized keeps callers from interleaving on it.
     */
    public synchronized int findWord(final String aWord) throws IOException {
        if (wordReader == null) wordReader = new WordReader();

        int res = wordReader.findWord(filterWord(aWord));
        if (res == -1) res = wordReader.findWord(filterWord(aWord.toLowerCase()));

        return res;
    }

    /**
     * Ids from 0 to the header word count inclusive are accepted; anything else yields null. Each
     * successful call increments Clicks.
     */
    public SoundData getSoundData(final int aWordID) throws IOException,
            sldExceptionResource {
        if (!(aWordID <= header.getWordCount() && aWordID >= 0))
            return null;
        SoundData res;

        {
            Clicks++;
            res = new SoundData();
            res.freq = header.freq;
            res.channels = header.channels;
            res.SpeexCodecKoef = header.SpeexCodecKoef;
            res.data = getRawSoundData(aWordID);
        }
        return res;
    }

    public synchronized void writeSoundData(final int aWordID,
            final DataOutput aOut) throws IOException, sldExceptionResource {
        final SoundData sound = getSoundData(aWordID);
        if (sound == null) throw new IOException("no sound for word " + aWordID);

        final SpeexDecoder decoder = new SpeexDecoder();
        // Each Speex packet decodes into one frame; the WAV header is written first with a data
        // size of packet count times 640 bytes.
        decoder.init(1, sound.freq, sound.channels, true);

        final PcmWaveWriter writer = new PcmWaveWriter(sound.freq, sound.channels);

        try {
            writer.open(aOut);
            writer.writeHeader(null, sound.getWaveDataSize());
            final byte[] buf = new byte[640];
            final int packetSize = sound.getPacketSize();
            for (int i = 0; i < sound.getPacketCount(); i++)
                if (sound.data == null) writer.writePacket(generateSine(640, new int[] { 20000 },
                        new int[] { sound.channels * sound.freq / 440 }), 0, 640);
                else {
                    decoder.processData(sound.data, i * packetSize, packetSize);
                    final int length = decoder.getProcessedData(buf, 0);
                    writer.writePacket(buf, 0, length);
                }
        } finally {
            writer.close();
        }
    }

    /**
     * Sums sine waves (period in samples, amplitude per wave) into signed 16-bit little-endian
     * samples clamped to the 16-bit range; a period of 0 is treated as 1 and a negative count
     * gives an empty array.
     */
    private static byte[] generateSine(final int sampleCount, final int[] amplitudes,
            final int[] periodes) {
        if (sampleCount < 0) return new byte[0];

        int i, j;

        int data;

        final double[] phases = new double[periodes.length];
        final double[] phaseIncrements = new double[periodes.length];

        final byte[] signal = new byte[sampleCount * 2];

        for (i = 0; i < periodes.length; i++)
            phaseIncrements[i] = getPhaseIncrement(periodes[i]);

        for (i = 0; i < sampleCount; i++) {
            data = 0;
            for (j = 0; j < periodes.length; j++) {
                data += (int) (amplitudes[j] * Math.sin(phases[j]));
                phases[j] += phaseIncrements[j];
            }

            if (data > 0x7FFF) data = 0x7FFF;

            if (data < -0x8000) data = -0x8000;

            signal[i * 2] = (byte) (data & 0xFF);
            signal[i * 2 + 1] = (byte) ((data >> 8) & 0xFF);
        }
        return signal;
    }

    private static double getPhaseIncrement(final int periode) {
        return 2 * Math.PI / (periode == 0 ? 1 : periode);
    }

    /**
     * With EntriesPerBlock above 1 several sounds share one WAVE resource: with 4 per block, id 9
     * is entry 1 of resource 2. Each entry starts with a 16-bit value giving its end offset, which
     * is where the next entry begins.
     */
    byte[] getRawSoundData(final int aWordID) throws IOException,
            sldExceptionResource {
        if (!(aWordID <= header.getWordCount() && aWordID >= 0)) return null;
        byte[] res;

        if (header.EntriesPerBlock <= 1) res = getResource("WAVE", aWordID);
        else {
            int shift = 0;
            final int resourceIdx = aWordID / header.EntriesPerBlock;
            final int soundInResource = aWordID % header.EntriesPerBlock;
            final byte[] data = getResource("WAVE", resourceIdx);

            for (int i = 0; i < soundInResource; i++)
                shift = HexUtils.readUnsignedShort(data, shift);
            final int end = HexUtils.readUnsignedShort(data, shift);
            // Sound bytes follow the 2-byte end offset and run up to that end offset.
            shift += 2;
            res = new byte[end - shift];
            System.arraycopy(data, shift, res, 0, res.length);
        }
        return res;
    }

    public int getClicks() {
        return Clicks;
    }

    public int getReadahead() {
        return readahead;
    }

    public void setReadahead(final int readahead) {
        this.readahead = readahead;
    }

    /**
     * In the chunked layout positions compare by chunk first, then by the low 18-bit offset within
     * the chunk; otherwise plain integers are compared.
     */
    final boolean less(final int first, final int second) {
        boolean result = false;
        if (newVersion) {
            final int da = IndexElement.getDataIndex(first);
            final int db = IndexElement.getDataIndex(second);
            result = da < db || (da == db && (first & 0x3ffff) < (second & 0x3ffff));
        } else result = first < second;
        return result;
    }

    final int indexOf(final String word) {
        return binarySearch(index, word);
    }

    /**
     * Normalises a word for matching: everything from the first '(' is dropped, the listed
     * punctuation and digits become spaces and the ends are trimmed, so "cat (n.)" becomes "cat".
     */
    final String filterWord(final String word) {
        final StringBuffer buf = new StringBuffer(word.length());
        final String badChars = "?!,.;:0123456789";
        for (int i = 0; i < word.length(); i++) {
            char ch = word.charAt(i);
            if (ch == '(') break;
            if (badChars.indexOf(ch) > -1) ch = ' ';
            buf.append(ch);
        }
        return buf.toString().trim();
    }

    /**
     * Returns the last block whose first word is not greater than the key in the single-byte
     * encoding, or -1 when the key sorts before the first block. Raising high to the rounded-up
     * midpoint keeps the range shrinking while high - low > 1.
     */
    final int binarySearch(final IndexElement[] elements, final String searchWord) {
        int low = 0;
        int high = elements.length;

        final String key = StrUnicode2ASCIIByLanguage(searchWord, header.getLanguageCode());

        int mid;
        while (high - low > 1) {
            mid = (low + high) >> 1;
            final IndexElement midVal = elements[mid];
            final String s = midVal.toString();

            if (s.compareTo(key) > 0) high = (low + high + 1) >> 1;
            else low = mid;
        }

        final String s = elements[low].toString();
        if (s.compareTo(key) > 0) low = -1;
        return low;
    }

    /**
     * Chunk 0 is resource 1003, the same one init loads into indexData.
     */
    byte[] getData(final int idx) throws sldExceptionResource {
        return getResource("DATA", idx + 1003);
    }

    byte[] getResource(final String type, final int index) throws sldExceptionResource {
        final sldResource res = getSldResource(type, index);
        final byte[] buf = new byte[res.size];
        System.arraycopy(res.data, 0, buf, 0, buf.length);
        return buf;
    }

    sldResource getSldResource(final String type, final int index) throws sldExceptionResource {
        final sldResource res = new sldResource();
        prc.getResource(res, type, index);
        return res;
    }

    public IDictionaryInfo getInfo() {
        return this;
    }

    public int getNumberOfWords() {
        return header.getWordCount();
    }

    /**
     * Text code 7 is served as code 2; when no localised string exists the header default is used.
     */
    public String getText(final int LanguageCode, int TextCode) {
        if (TextCode == 7) TextCode = 2;

        String text = unicodeStrings.getText(LanguageCode, TextCode);
        if (text == null) text = header.getTextDefault(TextCode);

        return text;
    }

    public int getLanguageCode() {
        return header.getLanguageCode();
    }

    public int getPairLanguageCode() {
        return header.getLanguageCode();
    }

    /**
     * Succeeds only for a non-bundle serial whose base dictionary id matches this dictionary; the
     * new data is saved through listener 0 and protection is rebuilt from it.
     */
    public boolean registerSerialNumber(final String aSerialNumber,
            final String aPlatformStr) {
        final sldRegistration reg = new sldRegistration();
        final boolean result = reg.registerSerialNumber(aSerialNumber,
                aPlatformStr);
        if (result && !reg.isBundle()) {
            if (header.getDictID() == reg.getBaseDictID()) {
                registrationData = reg.getRegistrationData();
                if (translateLiseners != null)
                    translateLiseners[0].saveRegistrationData(reg.getBaseDictID(),
                            registrationData);
                initProtection();
                return true;
            }

        }
        return false;
    }

    int compare(final String first, final String second) {
        if (stringHandler != null) return compare(first.toCharArray(),
                second.toCharArray());
        return first.compareTo(second);

    }

    /**
     * Without a string handler characters are compared only over the length of text, so
     * searchString must be at least that long. With a handler both arrays are copied into 256-char
     * scratch buffers and zero-terminated before strWCMP.
     */
    int compare(final char[] text, final char[] searchString) {
        if (stringHandler == null) for (int idx = 0; idx < text.length; idx++) {
            final int c = text[idx];
            final int co = searchString[idx];
            if (c != co) return c - co;
        }
        else {
            System.arraycopy(text, 0, compareBufA, 0, text.length);
            System.arraycopy(searchString, 0, compareBufB, 0, searchString.length);
            compareBufA[text.length] = 0x0000;
            compareBufB[searchString.length] = 0x0000;
            return stringHandler.strWCMP(compareBufA, compareBufB);
        }

        return 0;
    }

    public void saveRegistration() {
    }
}
