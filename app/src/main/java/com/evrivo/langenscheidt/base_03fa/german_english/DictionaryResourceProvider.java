/*
 * Turns resource names into input streams from the wrapped dictionary engine; this works only when
 * that engine is an IMultimediaDictionary, and openResource returns null otherwise or when the
 * engine reports a resource error.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.engine.IMultimediaDictionary;
import com.evrivo.engine.sldExceptionResource;

import java.io.InputStream;

final class DictionaryResourceProvider implements IResourceProvider {
    final Dictionary dictionary;

    DictionaryResourceProvider(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final InputStream openResource(String name) {
        InputStream stream = null;

        if (dictionary.dictionary instanceof IMultimediaDictionary)
            try {
                // The first four characters name the resource type and the rest is a hexadecimal
                // id, e.g. "ABCD1f" gives type "ABCD" and id 31; a shorter name or a non-hex id
                // throws.
                stream = ((IMultimediaDictionary) dictionary.dictionary).getResourceInputStream(name.substring(0, 4), Integer.parseInt(name.substring(4), 16));
            } catch (sldExceptionResource e) {
                e.printStackTrace();
            }
        return stream;
    }

    @Override
    public final String getResourceRoot() {
        return "image/jpg";
    }
}
