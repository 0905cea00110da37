package com.evrivo.morphology;

import com.evrivo.morphology.ctypes.CInteger;
import com.evrivo.morphology.ctypes.CStruct;

/**
 * One CMAP record: what is needed to undo one inflection rule for a word that ends with the
 * rule's form ending. Fields (little-endian, 6 bytes): the rule (MorphoInflectionRule, 4 bytes)
 * and the length of its form ending (unsigned short).
 */
public class OneCallParameters extends CStruct {
    public static final int RULE = 0;
    public static final int ENDING_LENGTH = 1;

    public OneCallParameters() {
        super(new Class[] { MorphoInflectionRule.class, CInteger.UnsignedShort.class }, 6);
    }

    public MorphoInflectionRule getRule() {
        return (MorphoInflectionRule) getValue(RULE);
    }

    public int getEndingLength() {
        return ((CInteger) getValue(ENDING_LENGTH)).intValue();
    }
}
