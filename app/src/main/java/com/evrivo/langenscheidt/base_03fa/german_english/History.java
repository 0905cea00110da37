/*
 * Holds items in an insertion-ordered set plus a TreeSet; comparator is declared first because
 * sortedItems is built with it.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.sync.WordItemAccum;

import java.io.Serializable;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.TreeSet;

public class History implements WordItemAccum, Serializable {

    private   LinkedHashSet items       = new LinkedHashSet();
    private Comparator  comparator  = new HistoryComparator(this);
    private TreeSet     sortedItems = new TreeSet(comparator);

    /**
     * Single callback Favorites invokes after its contents change.
     */
    public interface ChangeListener
    {
        public abstract void onChanged();
    }
}
