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
    public final InputStream openResource(String s) {
        InputStream inputstream = null;

        if (dictionary.dictionary instanceof IMultimediaDictionary)
            try {
                inputstream = ((IMultimediaDictionary) dictionary.dictionary).getResourceInputStream(s.substring(0, 4), Integer.parseInt(s.substring(4), 16));
            } catch (sldExceptionResource sldexceptionresource) {
                sldexceptionresource.printStackTrace();
            }
        return inputstream;
    }

    @Override
    public final String getResourceRoot() {
        return "image/jpg";
    }
}
