/*
 * Declares the Java entry points into the native library PenReader_core, which is loaded once when
 * the class initialises. Every method is static and native, taking Java arrays, strings and helper
 * objects such as result containers, PrefixListManager and RecognizeParameters, and most return
 * int codes. If the library fails to load, the error is swallowed, so the class still initialises,
 * but the first native call then throws UnsatisfiedLinkError.
 */
package com.cyrilor.PenNative;

import java.io.FileDescriptor;

public class NativeFunctionsHolder {

	static {
		// Catching UnsatisfiedLinkError keeps class initialisation from failing; the missing
		// binding surfaces only when a native method is actually invoked.
		try {
			System.loadLibrary("PenReader_core");
		} catch (UnsatisfiedLinkError ule) {
		}
	}
	
	public static native char[] crGetBestWord();
	public static native int crGetPromptWordsNumber();
	public static native int crGetPromptWords(WordPromptData[] words);
	public static native int crStopRecognition();
	public static native int crMakeRevertAccumulation();
	public static native int crGetAccumulationWrap();
	public static native int crQuickCore();
	/**
	 * The PrefixListManager passed here reaches native code together with the result object and
	 * the parameters; it wraps the IPenreaderInput that answers word and prefix queries.
	 */
	public static native int crRecognize(char[] language_id, MegaGraphResult result, int graphsize, PrefixListManager listener, RecognizeParameters rparameters);
	public static native int crSetShiftCapslockFromVariant(int variant);
	public static native char[][] crLoadUserWords(int charsetid);
	public static native int crGetWordsByPrefix(char[] charset_id_source_string, int charset_id_source_length, char[][] result_charsets_strings);
	public static native int crDeleteWord(char[] source_charset_string, int source_charset_length);
	public static native int crEditWord(char[] source_charset_string, char[] target_charset_string, int charset_id);
	public static native int crAddWord(char[] source_charset_string, int charset_id);
	public static native int crSaveUserWords();
	public static native int crGetCharset(int variant, int shiftstate, char[] p_result_string_);
	public static native int crGetShiftState(short how_much_to_shift);
	public static native int crDumpPane(long[][] pane_polygons, String file_name);
	/**
	 * crInit takes file paths, while crInitByDescriptor takes an open FileDescriptor plus two long
	 * arguments; both also receive the active language names and a languages_number array.
	 */
	public static native int crInit(String dict_path, String regexp_path, String[] active_languages, int[] languages_number);
	public static native int crInitByDescriptor(String dict_path, String regexp_path, FileDescriptor fd, long skipDescriptor, long fileDescriptor2, String[] active_languages, int[] languages_number);
	public static native int crmReloadDictionaries(String[] active_languages, int[] languages_number);
	public static native String stringFromJNI();
	public static native char charFromJNI();
	public static native String stringFromJNI_unimplemented();
	public static native int crAddStroke(long[][] shifted_points, int stroke_changed, int stroke_changed_off, int stroke_changed_length, int stroke_changed_type);
	public static native int crAddStrokeFromFile(String file);
	public static native int crSetActiveCharSets(char[] char_sets, char[] unique_char_sets, char[] intermediate1, int setcount);
	public static native int crCalculateFromString(char[] char_string, calculatorResult res);
	public static native void voidFunc();
	public static native int crSetPrefixWord(char[] char_word, short startkey, short acceptonsuccessful);
	public static native int crAddLastSymbolToWordBegs(char symbol, short aShiftState);
	public static native int crGetWordsPrefixes(char[][] result_strings);
	public static native int crSetLockall(char[] aMasks);
	public static native int crClearPane();
	public static native int crSetShiftCapsFlags(short shift, short caps);
	
	public static native int SetVariantsUsage(byte[] frozen_variants, char starting_symbol, int mode);	
	public static native int RestoreVariantsUsage();
	public static native int GetVariantsTrajectories(VariantTrajectoriesContainer trajectories, char starting_symbol, int mode);
	
}
