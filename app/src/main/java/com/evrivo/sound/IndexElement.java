/*
 * Reads the sound word list's index, where each entry is 8 bytes: four prefix bytes and an encoded
 * bit address. parseIndexArray() decodes each address with the hash and splits it by file version.
 * From version 6 on it holds a resource number and offset plus a relative word count. Before
 * version 6 it holds a 24-bit offset with the count in the top byte. Each element's length is read
 * from the next element, and wordOffset is the running sum of earlier lengths.
 */
package com.evrivo.sound;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldResource;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Элемент индексный таблицы.
 * Он содержит подстроку длины 4 (как правило, только начало слова),
 * и closed_index, с помощью которого можно получить
 * фактический сложный индекс.
 */

public class IndexElement {
    // подстрока
    char[] prefix = new char[4];
    // bit_index (декодированный и обычный)
    int bit, decodedBit;
    // длина
    int length;
    // количество проигнорированных слов
    int wordOffset;
    // битовое смещение
    int bitOffset;
    // индекс записи в файле данных
    int dataIndex;
    // номер версии файла
    int version;


    public static IndexElement parseIndexElement(byte[] data)
            throws IOException {

        return IndexElement.parseIndexElement(
                new DataInputStream(
                        new ByteArrayInputStream(data)));
    }

    public static IndexElement parseIndexElement(DataInputStream input)
            throws IOException {

        IndexElement element = new IndexElement();
        for (int i = 0; i < 4; i++)
            element.prefix[i] = (char) input.readUnsignedByte();
        // The prefix is zero-padded, which toString() and compareTo() rely on.
        element.bit = HexUtils.readInt(input);

        return element;
    }

    public static IndexElement[] parseIndexArray(sldResource index, SoundHeader header, int hash)
            throws IOException {

        // Each element takes 8 bytes: 4 prefix bytes and a 4-byte address.
        int size = index.size / 8;

        IndexElement[] array = new IndexElement[size];

        DataInputStream input = new DataInputStream(
                new ByteArrayInputStream(index.data));
        for (int offset = 0, k = 0; k < size; k++) {
            array[k] = parseIndexElement(input);
            array[k].decodedBit = decode(array[k].bit, hash);
            // From version 6 on, the offset keeps the low 22 bits, so the resource number in bits
            // 18..21 stays part of it. Older versions take the low 24 bits and always use data
            // file 0.
            array[k].bitOffset = header.Version >= 6
                    ? array[k].decodedBit & 0x3FFFFF : getBitOffset(array[k].decodedBit, header.Version);
            array[k].dataIndex = header.Version >= 6
                    ? getDataIndex(array[k].decodedBit) : 0;
            // An element's word count is stored in the next element's address, so the first
            // element's own count field is never read. For example, relative counts 10 and 7 in
            // elements 1 and 2 give wordOffsets 0, 10, 17 and lengths 10 and 7 to the first two
            // elements.
            if (k > 0) {
                array[k - 1].length =
                        getRelativeWordOffset(array[k].decodedBit, header.Version);
                offset += array[k - 1].length;
            }
            array[k].wordOffset = offset;
        }
        // The last element gets the words that remain up to the header's word count. The index
        // must hold at least one element, or array[size - 1] throws.
        array[size - 1].length = header.getWordCount() - array[size - 1].wordOffset;
        return array;
    }

    @Override
    public String toString() {
        // Stops at the first zero, so a word shorter than four characters gives a shorter string.
        int i = 0;
        while (i < prefix.length && prefix[i] != 0) i++;
        return new String(prefix, 0, i);
    }

    public int compareTo(Object o) {
        IndexElement other = (IndexElement) o;
        for (int i = 0; i < prefix.length; i++) {
            // Returns the difference of the first unequal characters. Because of the zero padding,
            // a shorter prefix sorts before any longer one that starts with it.
            if (prefix[i] != other.prefix[i])
                return prefix[i] - other.prefix[i];
        }
        return 0;
    }
    
    ///////////////////////////////////
    // VERSION & COLLAPSED INDEX
    ///////////////////////////////////

    /**
     * Декодирует bit_index.
     */
    public static int decode(int bit, int hash) {

        // The hash is byte-swapped first. Its value shifted left by 16 is XORed with the address,
        // and then the swapped hash is subtracted.
        hash = HexUtils.swapBytes(hash);
        return ((hash << 16) ^ bit) - hash;
    }

    /**
    Из битового адреса возвращает индекс записи в файле данных (начиная с 0)
    */
    public static int getDataIndex(int bit) {
        // Bits 18..21 give the resource number, so address 0x00140000 gives 5.
        return (bit & 0x3FFFFF) >>> 18;
    }

    public static int getBitOffset(int bit, int version) {
        return bit & (version >= 6 ? 0x3FFFF : 0xFFFFFF);
    }

    /**
     * Возвращает относительное значение из decoded_bit_index,
     * которое позволяет вычислить wordOffset.
     */
    private static int getRelativeWordOffset(int bit, int version) {
        // From version 6 on, bits 22..31 hold the count, so 0x01400000 gives 5. Before that, the
        // top byte holds it, and getBitOffset keeps the other 24 bits.
        return version >= 6 ? (bit >> 22) & 0x3FF : bit >>> 24;
    }
}
