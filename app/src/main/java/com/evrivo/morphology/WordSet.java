package com.evrivo.morphology;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;
import com.evrivo.sound.HuffmanTable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class WordSet
{
  HuffmanTable huffmanTable;
  IndexElement[] index;
  int[] ruleSetReferences;
  WordReader wordReader;
  private sldPRC prc;
  int ruleDigits;
  private byte[] data;
  private int dataIndex;

  public void open(sldPRC prc)
    throws sldExceptionResource
  {
    sldResource res = null;
    try {
      res = new sldResource();
      prc.getResource(res, "TREE", 0);
      this.huffmanTable = new HuffmanTable(res.data, res.size);

      prc.getResource(res, "INDX", 0);
      this.index = IndexElement.parseIndexArray(res);

      prc.getResource(res, "RUL2", 0);
      int count = res.size / 4;
      this.ruleSetReferences = new int[count];
      for (int i = 0; i < count; i++)
        this.ruleSetReferences[i] = HexUtils.readInt(res.data, i * 4);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw new sldExceptionResource(514);
    }
    this.prc = prc;
    // For example, with 250 references the limit goes 1, 10, 100 and stops at 1000, giving 3
    // digits. With a single reference the count is 0.
    this.ruleDigits = 0;
    // Number of decimal digits of a rule set reference
    for (int limit = 1; limit < this.ruleSetReferences.length; limit *= 10) {
      this.ruleDigits += 1;
    }
    this.wordReader = new WordReader();
  }

  protected byte[] getData(int dataIndex)
    throws IOException
  {
    if ((this.data == null) || (this.dataIndex != dataIndex))
      try {
        this.dataIndex = dataIndex;
        // Keeps only one WORD resource. Clearing it before the fetch means a failed fetch forces a
        // refetch next time, instead of returning the old block under the new index.
        this.data = null;
        sldResource res = new sldResource();
        this.prc.getResource(res, "WORD", dataIndex);
        this.data = new byte[res.size];
        System.arraycopy(res.data, 0, this.data, 0, res.size);
      } catch (sldExceptionResource e) {
        e.printStackTrace();
        throw new IOException(e.getMessage());
      }
    return this.data;
  }

  public Enumeration searchWord(String word)
    throws IOException
  {
    // A non-negative id is the index in ruleSetReferences where the word's rule set starts. A miss
    // yields an enumeration with no elements.
    int ruleId = this.wordReader.findWord(word);
    return ruleId > -1 ? new RuleSetEnumeration(ruleId) : new RuleSetEnumeration();
  }

  final int indexOf(String word)
  {
    int block = binarySearch(this.index, word);
    if (block < -1)
      return -block - 2;
    return block;
  }

  final int binarySearch(IndexElement[] elements, String key)
  {
    int low = 0;
    int high = elements.length;

    // Ends on the last element whose text is not greater than the key, or on 0 if the key sorts
    // first. For "b", "f", "m" and key "g", it ends with low 1. The shift binds looser than +, so
    // mid is (low + high) / 2.
    while (high - low > 1) {
      int mid = low + high >> 1;
      IndexElement midElement = elements[mid];
      int cmp = midElement.toString().compareTo(key);
      if (cmp > 0)
        high = low + high + 1 >> 1;
      else {
        low = mid;
      }
    }
    return low;
  }

  final class HuffmanInputStream extends InputStream
  {
    WordSet.BitInputStream in;

    public HuffmanInputStream()
    {
      this.in = new WordSet.BitInputStream();
    }

    public HuffmanInputStream(WordSet.BitInputStream bitStream) {
      this.in = bitStream;
    }

    public void seek(int pos)
      throws IOException
    {
      this.in.seek(pos);
    }

    public int tell() {
      return this.in.tell();
    }

    // Walks the Huffman tree bit by bit until a leaf is reached
    @Override
    public int read()
      throws IOException
    {
      // The table encodes a tree over left..right. A 1 bit jumps to the index stored at left. A 0
      // bit keeps the part before that index and steps past the node. When the range closes, the
      // slot holds the symbol.
      int left = 0;
      int right = WordSet.this.huffmanTable.entryCount - 1;
      while (left < right) {
        int current = this.in.read();
        if (current == -1)
          return -1;
        if (current == 1)
        {
          left = WordSet.this.huffmanTable.entries[left];
        }
        else {
          right = WordSet.this.huffmanTable.entries[left] - 1;
          left++;
        }
      }

      return WordSet.this.huffmanTable.entries[left];
    }
  }

  class RuleSetEnumeration implements Enumeration
  {
    int ptr = -1;
    boolean first;

    public RuleSetEnumeration() { } 
    public RuleSetEnumeration(int ptr) {
      this.ptr = ptr;
      this.first = true;
    }

    // The lowest bit of a reference marks the last rule of a set
    @Override
    public boolean hasMoreElements()
    {
      // Starting at ptr 0 with references 0x10 then 0x21, the set yields 0x10 and 0x20, then stops
      // because 0x21 has its low bit set.
      return (this.ptr != -1) && ((this.first) || ((WordSet.this.ruleSetReferences[this.ptr] & 0x1) == 0));
    }

    @Override
    public Object nextElement()
    {
      if (!hasMoreElements())
        return null;
      if (this.first) {
        this.first = false;
      }
      else {
        this.ptr += 1;
      }

      MorphoInflectionRule rule = new MorphoInflectionRule();
      rule.setReferenceValue(WordSet.this.ruleSetReferences[this.ptr] & 0xFFFFFFFE);
      return rule;
    }
  }

  final class PrefixAwareInputStream extends InputStream
  {
    int wordOffset;
    StringBuffer word = new StringBuffer();
    int wordIndex;
    int wordId;
    int ruleId;
    int lastRuleId;
    int digitCount;
    String lastWord;
    WordSet.HuffmanInputStream in;

    public PrefixAwareInputStream()
    {
      this.in = new WordSet.HuffmanInputStream();
    }

    public PrefixAwareInputStream(WordSet.HuffmanInputStream huffmanStream)
    {
      this.in = huffmanStream;
    }

    public void seek(int bit)
      throws IOException
    {
      this.lastWord = null;
      this.word = new StringBuffer();
      this.wordOffset = 0;
      this.digitCount = 0;
      this.wordIndex = bit;
      int block;
      int pos;
      // Finds the last index block starting at or before the target bit. Each word is coded
      // against the one before it, so decoding replays from the block start to rebuild the
      // previous word and rule id.
      for (block = 0; (block < WordSet.this.index.length) && (WordSet.this.index[block].compareBit(bit) <= 0); block++);
      block--;
      pos = WordSet.this.index[block].bit;
      this.wordId = WordSet.this.index[block].bit;

      this.in.seek(pos);
      for (int current = pos; IndexElement.compareBits(current, bit) < 0; current = tell())
        read();
      // read records each separator's bit position in wordIndex, so this moves back to the
      // separator that starts the word at or before the target.
      this.in.seek(getWordOffset());
    }

    public int tell() {
      return this.in.tell();
    }

    public int getWordOffset()
    {
      return this.wordIndex;
    }

    public int getWordId()
    {
      return this.wordId;
    }

    public int getLastRuleId()
    {
      return this.lastRuleId;
    }

    // Values below 10 are not letters: after a word the first one is the length
    // of the prefix shared with the previous word, the next ones are rule id digits
    @Override
    public int read()
      throws IOException
    {
      int ch = -1;
      if (this.wordOffset < this.word.length())
        ch = this.word.charAt(this.wordOffset++);
      else {
        int offset = tell();
        int code = this.in.read();
        if (code != -1) {
          ch = (char)code;
          if (ch < '\n') {
            if (this.digitCount > 0) {
              // Digits arrive most significant first and are scaled by 10 to the power of
              // ruleDigits minus digitCount. With ruleDigits 3, codes 2, 4 and 7 add 200, 40 and
              // 7, giving 247. Digits are never returned to the caller.
              for (int j = WordSet.this.ruleDigits; j > this.digitCount; j--) ch *= 10;
              this.ruleId += ch;
              this.digitCount += 1;
              return read();
            }
            // The id collected since the previous separator belongs to the word that just ended,
            // so it is saved before being reset.
            this.lastRuleId = this.ruleId;
            this.digitCount += 1;

            this.ruleId = 0;

            this.wordIndex = offset;
            if ((this.word != null) && (this.word.length() > 0)) {
              this.wordId += 1;
            }
            this.lastWord = this.word.toString();
            this.wordOffset = 0;
            this.word = new StringBuffer();
            int prefix = ch;
            if (prefix > 0) {
              // For example, after "house" a prefix of 3 starts the new word as "hou" and returns
              // 'h'. Later calls serve the rest from the buffer.
              this.word.append(this.lastWord.substring(0, prefix));
              this.wordOffset = 1;
              ch = this.word.charAt(0);
            } else {
              // A zero prefix starts the new word empty, so the next symbol is read straight away.
              return read();
            }
          } else {
            this.digitCount = 0;

            this.word.append((char)ch);
            this.wordOffset += 1;
          }
        }
      }

      return ch;
    }

    public String getLastWord()
    {
      return this.lastWord;
    }
  }

  final class WordReader
  {
    WordSet.PrefixAwareInputStream in;

    public WordReader()
    {
      this.in = new WordSet.PrefixAwareInputStream();
    }

    public int getWordOffset()
    {
      return this.in.getWordOffset();
    }

    public int getLastRuleId()
    {
      return this.in.getLastRuleId();
    }

    public void seek(int pos)
      throws IOException
    {
      this.in.seek(pos);
    }

    public int tell() {
      return this.in.tell();
    }

    public String readWord()
      throws IOException
    {
      // A word is complete once the next separator moves the word offset. The word returned is the
      // one just finished, and getLastRuleId holds its rule id.
      int startOffset = getWordOffset();
      int ch = this.in.read();
      if (ch == -1) {
        return null;
      }

      while ((startOffset == getWordOffset()) && (ch != -1)) ch = this.in.read();

      return this.in.getLastWord();
    }

    public String getLastWord()
    {
      return this.in.getLastWord();
    }

    public int findWord(String word)
      throws IOException
    {
      int notFound = -1;
      int lastOffset = getWordOffset();
      String last = getLastWord();
      int block = indexOf(word);
      if (block == -1) {
        return notFound;
      }
      int blockStart = WordSet.this.index[block].bit;
      int blockEnd = -1;
      if (block < WordSet.this.index.length - 1) {
        blockEnd = WordSet.this.index[(block + 1)].bit;
      }
      // Seek only when the current position cannot be continued from
      if ((last == null) || (last.length() == 0) || (last.compareTo(word) >= 0) || (IndexElement.compareBits(lastOffset, blockStart) < 0) || (IndexElement.compareBits(blockEnd, lastOffset) < 0))
      {
        // The current position is reused only if the last word read sorts before the target and
        // the offset lies inside this block. Otherwise decoding restarts at the block start.
        seek(blockStart);
      }
      int offset = getWordOffset();
      String test = readWord();
      // Scans to the block end, or to the stream end for the last block, and returns the rule id
      // of an exact match.
      while ((test != null) && ((blockEnd == -1) || (IndexElement.compareBits(offset, blockEnd) < 0)))
      {
        if (word.compareTo(test) == 0) return getLastRuleId();
        offset = getWordOffset();
        test = readWord();
      }
      return notFound;
    }
  }

  final class BitInputStream extends InputStream
  {
    byte[] data;
    int bit;
    int dataIndex;

    BitInputStream()
    {
    }

    public void seek(int bit) throws IOException { this.bit = bit;
      ensureDataAvailable(IndexElement.getDataIndex(this.bit)); }

    public int tell() {
      return this.bit;
    }

    void ensureDataAvailable(int idx) throws IOException {
      if ((this.data == null) || (this.dataIndex != idx)) {
        this.data = WordSet.this.getData(idx);
        this.dataIndex = idx;
      }
    }

    @Override
    public int read()
      throws IOException
    {
      ensureDataAvailable(IndexElement.getDataIndex(this.bit));
      // The bit position modulo 262144, divided by 8, gives the byte in the loaded data. For
      // example, bit 262154 gives byte 1, bit 2, and bits are taken from the low end of each byte
      // first.
      int byteIndex = this.bit % 262144 >>> 3;
      // Past the end of the data, the stream reports end without advancing.
      if (byteIndex >= this.data.length)
        return -1;
      int value = this.data[byteIndex] >> ((char)this.bit & 7) & 1;
      this.bit += 1;
      return value;
    }
  }
}
