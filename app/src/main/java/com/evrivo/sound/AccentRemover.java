/*
 * Builds a lookup from some grave- and acute-accented capital and small vowels to the plain
 * letter.
 */
package com.evrivo.sound;

import java.util.HashMap;
import java.util.Map;

public class AccentRemover {

    private Map accentMap;

    public AccentRemover() {
        // Keys are autoboxed Character values, each mapped to a one-letter String, so lookups need
        // a Character key; for example 'é' gives "e".
        accentMap = new HashMap();
        accentMap.put('À', "A");
        accentMap.put('à', "a");
        accentMap.put('È', "E");
        accentMap.put('É', "E");
        accentMap.put('è', "e");
        accentMap.put('é', "e");
        accentMap.put('Ì', "I");
        accentMap.put('ì', "i");
        accentMap.put('Ò', "O");
        accentMap.put('Ó', "O");
        accentMap.put('ò', "o");
        accentMap.put('ó', "o");
        accentMap.put('Ù', "U");
        accentMap.put('ù', "u");

    }

}
