// Stand-in for the PenReader native library's result holder VariantTrajectoriesContainer (libPenReader_core can't be had;
// no recognition engine is rebuilt, so nothing ever fills it).
package com.cyrilor.PenNative;

public class VariantTrajectoriesContainer {
}
