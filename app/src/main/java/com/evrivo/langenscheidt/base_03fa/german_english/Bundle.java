/*
 * Owns one decoder, its engine bundle, the optional sound and morphology objects, and the
 * Dictionary views built from them. The constructor creates the main dictionary and, when one
 * exists, its pair-direction view. Each is registered under its dictId and under its direction
 * string, and all lookups go through those two maps. close releases the sound cores, the bundle,
 * the decoder and the morphology, in that order, logging each failure and moving on so that later
 * resources still get closed.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.engine.sldBundle;
import com.evrivo.engine.sldDecoder;
import com.evrivo.engine.sldExceptionResource;

import java.util.HashMap;

/**
 * Хранилище Dictionary-ек, Morphology и Sound.
 */
public class Bundle {
    private sldDecoder decoder;
    private sldBundle bundle;
    private Sound sound;
    private Morphology morphology;

    private HashMap dictionariesById;

    private HashMap dictionariesByDirection;

    public Bundle(sldDecoder decoder, sldBundle bundle, Sound sound, Morphology morphology) {
        this.decoder = decoder;
        this.bundle = bundle;
        this.sound = sound;
        this.morphology = morphology;

        dictionariesById = new HashMap();
        dictionariesByDirection = new HashMap();
        // A missing sound or morphology object is passed on as a null base.
        Dictionary dictionary = new Dictionary(decoder, sound != null ? sound.getSoundBase() : null,
                morphology != null ? morphology.getMorphoBase() : null);
        // Ids are autoboxed Integers, so the lookup with new Integer(id) in getDictionary finds
        // them by value.
        dictionariesById.put(dictionary.dictId, dictionary);
        dictionariesByDirection.put(dictionary.getDirection().toString(), dictionary);

        Dictionary dictionary2 = dictionary.getPairDictionaryView();
        if (dictionary2 != null) {
            dictionariesById.put(dictionary2.dictId, dictionary2);
            dictionariesByDirection.put(dictionary2.getDirection().toString(), dictionary2);
        }
    }

    public final Dictionary getDefaultDictionary() {
        // The default is the dictionary whose id matches the decoder's own info, which is the main
        // dictionary.
        return getDictionary(decoder.getInfo().getDictID());
    }

    public final Dictionary getDictionary(int id) {
        return (Dictionary) dictionariesById.get(new Integer(id));
    }

    public final int count() {
        // One or two, depending on whether a pair view exists with a different id.
        return dictionariesById.size();
    }

    public final Dictionary getDictionary(Direction direction) {
        // A null direction means the default dictionary.
        return direction == null ? getDefaultDictionary() :
                ((Dictionary) dictionariesByDirection.get(direction.toString()));
    }

    public final void close() {
        // sound and morphology are no longer needed - close everything
        if (sound != null) {
            // Locking on the sound object keeps other blocks synchronized on that same object from
            // running while the cache is cleared and the cores are closed.
            synchronized (sound) {
                Sound.clearCache();
                if (sound.getSoundBase().getSoundCore() != null) {
                    try {
                        sound.getSoundBase().getSoundCore().close();
                    } catch (sldExceptionResource e) {
                        e.printStackTrace();
                    }

                }
                if (sound.getSoundBase().getPairBase().getSoundCore() != null) {
                    try {
                        sound.getSoundBase().getPairBase().getSoundCore().close();
                    } catch (sldExceptionResource e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (bundle != null) {
            try {
                bundle.close();
            } catch (sldExceptionResource e) {
                e.printStackTrace();
            }
        }
        if (decoder != null) {
            try {
                decoder.close();
            } catch (sldExceptionResource e) {
                e.printStackTrace();
            }
        }
        if (morphology != null) {
            morphology.release();
        }
    }
}
