/*
 * Offers the handwriting panel as a search entry and decides whether it is available from the
 * source language of the current direction. A static list of languages is filled once when the
 * class loads, and Direction.getFrom is checked against it.
 */
package com.evrivo.quickaction.items;

import com.evrivo.langenscheidt.base_03fa.german_english.Direction;
import com.evrivo.langenscheidt.base_03fa.german_english.Language;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;

import java.util.ArrayList;
import java.util.List;

public class PenreaderItem implements ISearchItem {
    private Start start;

    /** Languages supported by penreader */
    private static List supportedLanguages = new ArrayList(9);

    /** List of languages supported by penreader. */
    static {
        supportedLanguages.add(Language.Russian);
        supportedLanguages.add(Language.English);
        supportedLanguages.add(Language.German);
        supportedLanguages.add(Language.Czech);
        supportedLanguages.add(Language.Polish);
        supportedLanguages.add(Language.Hungarian);
        supportedLanguages.add(Language.Slovenian);
        supportedLanguages.add(Language.Greek);
        supportedLanguages.add(Language.Hebrew);
    }

    public PenreaderItem(Start start) {
        this.start = start;
    }

    @Override
    public final void launch() {
        start.showPanel();
    }

    @Override
    public final boolean isAvailable() {
        Direction pair = start.getDirection();

        // With no direction set yet, the entry counts as available; otherwise the source language
        // must be one of the nine listed, compared with equals.
        return pair != null ? supportedLanguages.contains(pair.getFrom()) : true;
    }
}
