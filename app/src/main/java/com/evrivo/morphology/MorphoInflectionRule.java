package com.evrivo.morphology;

import com.evrivo.morphology.ctypes.CReference;
import com.evrivo.morphology.ctypes.CString;

/**
 * A reference to one inflection rule: an even offset into the TEXT resource, where the rule is a
 * zero-terminated string "baseEnding\tformEnding\tname|name...". A word whose base form ends with
 * baseEnding makes this form by replacing that ending with formEnding.
 */
public class MorphoInflectionRule extends CReference {

    public MorphoInflectionRule() {
        super(CString.class);
    }
}
