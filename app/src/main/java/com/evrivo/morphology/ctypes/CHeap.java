/*
 * Keeps a Hashtable from CReference keys to the CObject each points at; lookups rely on CReference
 * equals and hashCode, so two references with the same class and offset share one entry.
 */
package com.evrivo.morphology.ctypes;

import java.util.Hashtable;

public class CHeap {

    private static final CObject NULL = new CReference();
    private Hashtable heap;

    public CHeap() {
        heap = new Hashtable();
    }

    public void registerReference(CReference ref, CObject value) {
        // null values are stored as the NULL marker
        if (value == null) {
            // Hashtable throws on a null value, so the marker takes its place.
            heap.put(ref, NULL);
        } else {
            heap.put(ref, value);
        }
    }

    public CObject resolveReference(CReference ref) {
        // resolve reference
        CObject o = (CObject) heap.get(ref);
        // This is an identity check against the marker; a reference that was never registered also
        // resolves to null, so callers cannot tell the two apart.
        if (o == NULL) {
            o = null;
        }
        return o;
    }

    public void clear() {
        heap.clear();
    }
}
