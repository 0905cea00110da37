// Stand-in for the PenReader native library's result holder WordPromptData (libPenReader_core can't be had;
// no recognition engine is rebuilt, so nothing ever fills it).
package com.cyrilor.PenNative;

public class WordPromptData {
}
