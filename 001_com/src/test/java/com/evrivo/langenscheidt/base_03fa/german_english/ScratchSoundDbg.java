package com.evrivo.langenscheidt.base_03fa.german_english;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchSoundDbg {
    @Test
    public void dbg() throws Exception {
        Start start = SoundTest.start("Häuser");
        Dictionary d = start.getDictionary();
        System.out.println("DBG norm=" + d.normalizeWord("Häuser"));
        MorphoState s = d.getMorphoState("Häuser");
        System.out.println("DBG state=" + s + (s == null ? "" : " pos=" + s.position + " base=" + s.baseFormIndex + " exact=" + s.exactMatch + " forms=" + s.forms.length));
        System.out.println("DBG locate=" + start.adapter.locateWord("Häuser") + " sel=" + start.adapter.getSelectedPosition() + " count=" + start.adapter.getCount() + " words=" + d.getWordCount());
        System.out.println("DBG went=" + d.getPairDictionaryView().getMorphoState("went"));
    }
}
