/*
 * Interns objects. Each distinct value, judged by equals and hashCode, gets the next index in
 * insertion order. getOrAdd returns the first stored equal instance, and indexOf adds unknown
 * objects, so it always returns a valid index.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Cache {
    HashMap indexMap;

    ArrayList items;

    public Cache() {
        indexMap = new HashMap();
        items = new ArrayList();
    }

    public final Object getOrAdd(Object obj) {
        Integer val = (Integer) indexMap.get(obj);
        if (val != null) {
            // An equal object added later maps to the first instance. For example, adding "a",
            // then "b", then another "a" returns the first "a", with index 0.
            return items.get(val.intValue());
        }

        int i = items.size();
        indexMap.put(obj, new Integer(i));
        items.add(obj);
        return obj;
    }

    public final List getItems() {
        // A read-only view backed by items, so later additions show through it.
        return Collections.unmodifiableList(items);
    }

    public final int indexOf(Object obj) {
        Integer index = (Integer) indexMap.get(obj);
        if (index == null) {
            getOrAdd(obj);
            index = (Integer) indexMap.get(obj);
        }
        return index.intValue();
    }

    public final void clear() {
        indexMap.clear();
        items.clear();
    }
}
