package com.evrivo.sound;

import static org.junit.Assert.assertEquals;

import com.evrivo.langenscheidt.base_03fa.german_english.sldPRCFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/** The sound base's word list: SoundCore finds each word's index through the block index and the Huffman-coded list. */
public class SoundCoreTest {

    @Test
    public void findsEveryWordOfTheShippedBaseAndNoOther() throws Exception {
        TreeSet<String> words = new TreeSet<String>();
        for (String line : Files.readAllLines(new File("src/main/data/03FA_sound.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("word "))
                words.add(line.substring(5).trim());
        }
        List<String> sorted = new ArrayList<String>(words);
        SoundCore core = new SoundCore();
        core.open("src/main/data/parts", "03FA_sound", null, new sldPRCFile());
        assertEquals(sorted.size(), core.getNumberOfWords());
        assertEquals(0x30334641, core.getDictID());
        // backwards and forwards, so that the reader both seeks back to a block and reads on within one
        for (int i = sorted.size() - 1; i >= 0; i--)
            assertEquals(sorted.get(i), i, core.findWord(sorted.get(i)));
        for (int i = 0; i < sorted.size(); i++)
            assertEquals(sorted.get(i), i, core.findWord(sorted.get(i)));
        // a word after the list's last one reads past its end; the last word keeps its index
        assertEquals(-1, core.findWord("klein"));
        assertEquals(sorted.size() - 1, core.findWord(sorted.get(sorted.size() - 1)));
        assertEquals(-1, core.findWord("Heim"));
        assertEquals(-1, core.findWord("Aal"));
        // what follows '(' is no part of the word
        assertEquals(sorted.indexOf("Straße"), core.findWord("Straße (f)"));
        core.close();
    }
}
