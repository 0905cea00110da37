/*
 * Orders SyncWordItem objects by the natural compareTo of their words; an argument of another
 * type, or a null word in the first item, throws.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import java.util.Comparator;

final class FavoritesWordComparator implements Comparator {
    final Favorites favorites;

    FavoritesWordComparator(Favorites favorites) {
        this.favorites = favorites;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        SyncWordItem first = (SyncWordItem) o1;
        SyncWordItem second = (SyncWordItem) o2;

        return first.getWord().compareTo(second.getWord());
    }
}
