/*
 * Holds the constants shared by the package (preference keys, key and macro codes, modes, message
 * and error codes, language ids) plus static helpers. CopyFile and UnzipDatFile install bundled
 * raw resources into the app's files directory or external storage. UnzipDatFile compares version
 * numbers kept in the default SharedPreferences with those in string resources to decide which
 * entries to replace. The string helpers interpret macro characters embedded in text: SHIFT_CODE
 * capitalises the next ordinary character, CAPSLOCK_CODE toggles capitals, and ENTER_CODE and
 * CONTEXT_CODE are either dropped or shown by name.
 */
package com.cyrilor.PenNative;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HardcodedConstants {
	
	/**
	 * Keys into SharedPreferences. UnzipDatFile reads and writes DAT_FILE_VERSION, while each
	 * dictionary's version is stored under a key built from its base name plus "-Version" rather
	 * than under a constant here.
	 */
	public static final String SN_STORED_VALUE = "SN_STORED_VALUE";	
	public static final String SEPARATE_LANGUAGE_HEBREW = "SEPARATE_LANGUAGE_HEBREW";
	public static final String SEPARATE_LANGUAGE_ARABIC = "SEPARATE_LANGUAGE_ARABIC";
	public static final String DICTIONARIES_VERSION = "DICTIONARIES_VERSION";
	public static final String DAT_FILE_VERSION = "DAT_FILE_VERSION";
	
	public static final String EXTERNAL_NEW_LANGUAGE_ID = "EXTERNAL_LANGUAGE_ID";
	public static final String EXTERNAL_NEW_CONFIGURATION_STRING = "EXTERNAL_NEW_CONFIGURATION_STRING";
	public static final String EXTERNAL_OLD_CONFIGURATION_STRING = "EXTERNAL_OLD_CONFIGURATION_STRING";
	public static final String EXTERNAL_LANGUAGE_TO_RELOAD_ARRAY = "EXTERNAL_LANGUAGE_TO_RELOAD_ARRAY";
	public static final String EXTERNAL_LANGUAGE_URL_ARRAY = "EXTERNAL_LANGUAGE_URL_ARRAY";
	public static final String EXTERNAL_LANGUAGE_ID_STRING_ARRAY = "EXTERNAL_LANGUAGE_ID_STRING_ARRAY";
	public static final String EXTERNAL_LANGUAGE_SHORT_NAME_ARRAY = "EXTERNAL_LANGUAGE_SHORT_NAME_ARRAY";
	public static final String EXTERNAL_DICTIONARY_SIZE = "EXTERNAL_DICTIONARY_SIZE";	
	public static final String EXTERNAL_DICTIONARY_SIZE_ARRAY = "EXTERNAL_DICTIONARY_SIZE_ARRAY";
	public static final String EXTERNAL_DICTIONARY_VERSION = "EXTERNAL_DICTIONARY_VERSION";
	public static final String EXTERNAL_DICTIONARY_VERSION_ARRAY = "EXTERNAL_DICTIONARY_VERSION_ARRAY";
	
	public static int SHIFT_STATE_NORMAL = 1;
	public static int SHIFT_STATE_SHIFTED = 2;
	public static int SHIFT_STATE_CAPSLOCKED = 3;
	public static int SHIFT_STATE_SHIFTED_CAPSLOCKED = 4;
		
	public static final boolean READ_DAT_FILE_FROM_PACKAGE = false;
	
	public static final float TOUCH_TOLERANCE = 4;
	
	/**
	 * Language identifiers carried as char codes that get_value returns, e.g. crmLanguageEnglish
	 * gives 0x0005. The codes from crmLanguageEmpty (0x0000) to crmLanguageDanish (0x002a) are
	 * contiguous, crmLanguageEnd (0x002b) lies just past them, and crmLanguageError and
	 * crmLanguageBegin sit far outside that run.
	 */
	public enum crmLanguage {
		crmLanguageError((char)0xff81),
		crmLanguageBegin((char)0xffff),
		crmLanguageEmpty((char)0x0000),
		crmLanguageMacro((char)0x0001),
		crmLanguageSpec((char)0x0002),
		crmLanguageDigital((char)0x0003),
		crmLanguageRussian((char)0x0004),
		crmLanguageEnglish((char)0x0005),
		crmLanguageGerman((char)0x0006),
		crmLanguageFrench((char)0x0007),
		crmLanguageSpanish((char)0x0008),
		crmLanguageNorwegian((char)0x0009),
		crmLanguageCzech((char)0x000a),
		crmLanguagePolish((char)0x000b),
		crmLanguageHungarian((char)0x000c),
		crmLanguageSlovenian((char)0x000d),
		crmLanguageSlovak((char)0x000e),
		crmLanguageTurkish((char)0x000f),
		crmLanguageCroatian((char)0x0010),
		crmLanguageDutch((char)0x0011),
		crmLanguageEstonian((char)0x0012),
		crmLanguageFinnish((char)0x0013),
		crmLanguageItalian((char)0x0014),
		crmLanguageLatvian((char)0x0015),
		crmLanguageLithuanian((char)0x0016),
		crmLanguagePortuguese((char)0x0017),
		crmLanguageSwedish((char)0x0018),
		crmLanguageGreek((char)0x0019),
		crmLanguageHebrew((char)0x001a),
		crmLanguageRomanian((char)0x001b),
		crmLanguageAlbanian((char)0x001c),
		crmLanguageIcelandic((char)0x001d),
		crmLanguageCatalan((char)0x001e),
		crmLanguageWelsh((char)0x001f),
		crmLanguageUkrainian((char)0x0020),
		crmLanguageBulgarian((char)0x0021),
		crmLanguageSerbian((char)0x0022),
		crmLanguageBelarusian((char)0x0023),
		crmLanguageCalculator((char)0x0024),
		crmLanguageSpecMath((char)0x0025),
		crmLanguageSpecPunct((char)0x0026),
		crmLanguageArabic((char)0x0027),
		crmLanguageArabDigits((char)0x0028),
		crmLanguageDialer((char)0x0029),
		crmLanguageDanish((char)0x002a),
		crmLanguageEnd((char)0x002b);
		
		private final char idLang_;
		
		crmLanguage(char idLang) {
			idLang_ = idLang;
		}
		
		public char get_value() {
			return idLang_;
		}
	}
	
	public static final int USE_EXTERNAL_STORAGE = 1;
	public static final int USE_INTERNAL_STORAGE = 2;
	
	public static final byte[] SALT = new byte[] {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
			};
	
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	
	public static final String ALREADY_SEEN_FIRST_MACROS = "ALREADY_SEEN_FIRST_MACROS";
	public static final String ALREADY_SEEN_FIRST_LANGUAGES = "ALREADY_SEEN_FIRST_LANGUAGES";

	public static final int CHECK_CANCELLED_BY_USER = 1;
	public static final int CHECK_FAILED_UNDESCRIBED_ERROR = 2;
	public static final int CHECK_FAILED_NOT_PURCHASED = 3;
	public static final int CHECK_FAILED_NETWORK_ERROR = 4;
	public static final int CHECK_FAILED_SERVER_ERROR = 5;
	public static final int CHECK_FAILED_MODIFICATION = 6;
	
	public static final int CONNECTION_RETRY_TIMEOUT = 3000;
	public static final int CONNECTION_TIMEOUT = 10000;
	
	public static final int RETURN_CODE_LOAD_PC = 3;
	public static final int RETURN_CODE_CANCEL = 10;
	public static final int RETURN_CODE_OK = 6;
	
	/**
	 * Several message codes share a value: 1111, 1112 and 1113 each appear twice (counting
	 * DISPATCHIDENTIFIER), so a handler switching on the number alone cannot tell those pairs
	 * apart.
	 */
	public static final int LICENSE_CHECK_ERROR_MESSAGE = 1115;
	public static final int NEED_UPDATE_INPUT_VIEW_WO_EXTRACT = 1116;
	public static final int LOAD_AND_INPUT_ALLOWED = 1114;
	public static final int INPUT_METHOD_SHOWED = 1113;
	public static final int SWITCHLANGIDENTIFIER = 1111;
	public static final int RECOGNIZEDIDENTIFIER = 1111;
	public static final int PROMPTSELECTEDIDENTIFIER = 1113;
	public static final int DEMODIALOGTITLECHANGED = 1112;
	
	/**
	 * Together with the three modes below and X_MODE, these take the values 0 to 5 without gaps or
	 * repeats.
	 */
	public static final int LINE_BY_LINE_MODE = 1;
	public static final int LETTER_BY_LETTER_MODE = 0;
	
	public static final int FULL_TEXT_MODE = 2;
	public static final int SEPARATE_MODE = 4;
	public static final int SMART_MODE = 3;
	
	public static final int X_MODE = 5;
	
	public static final int DISPATCHIDENTIFIER = 1112;
	
	public static final float MAXP = (float)0.75;
	public static final float MINP = (float)0.25;	
	
	public static final int INPUTVIEWSHOWN = 1;
	public static final int ALLVARIANTSVIEWSHOWN = 2;
	public static final int NOINPUTVIEWSHOWN = 3;
	
	public static final int LOAD_BASE_CDCARD_NO = 5;
	public static final int LOAD_BASE_FILE_ON_CDCARD_NO = 4;
	public static final int LOAD_BASE_ERROR = 8;
	public static final int LOAD_BASE_ONLINE = 7;
	
	public static final int TOAST_MEMMORY_LOW = 0;
	
	public static final int MODE_TO_STOP = 1;
	public static final int MODE_TO_START = 0;
	
	public static final int LEFTRIGHTMOVELEFTRIGHT = 1;
	public static final int LEFTRIGHTMOVETHROUGHCOMPLETIONS = 2;
	
	public static final int SHOW_PREFIXES_IN_PROMPT = 1;
	public static final int SHOW_WORDS_IN_PROMPT = 0;
	
	public static final int UNEXPECTED_TOKEN = 1;
	public static final int PARENTHETHIS_RIGHT_EXPECTED = 2;
	public static final int DIVISION_BY_ZERO = 3;
	public static final int PRIMARY_EXPECTED = 4;
	public static final int PARENTHETHIS_LEFT_NOT_FOUND = 5;
	
	public static final boolean PROCESS_HARD_KEYS = true; 
	
	/**
	 * Macro codes that may be embedded in strings and that the helpers below interpret; BACKSPACE,
	 * TAB, ENTER and SPACE match their ASCII values.
	 */
	public static final int BACKSPACE_CODE = 8;
	public static final int ENTER_CODE = 13;
	public static final int SHIFT_CODE = 31;
	public static final int CAPSLOCK_CODE = 30;
	public static final int TABULATION_CODE = 9;
	public static final int CONTEXT_CODE = 29;
	/**
	 * Soft keyboard codes are negative, so they can never equal a char value, which is never
	 * negative.
	 */
	public static final int ALT_SOFT_KEYBOARD_CODE = -1;
	public static final int LANG_SOFT_KEYBOARD_CODE = -2;
	public static final int LEFT_RIGHT_SOFT_KEYBOARD_CODE = -3;
	public static final int SPACE_SOFT_KEYBOARD_CODE = -4;
	public static final int DELETE_SOFT_KEYBOARD_CODE = -5;
	public static final int EXT_ROWS_SOFT_KEYBOARD_CODE = -6;
	public static final int COM_SOFT_KEYBOARD_CODE = -20;
	public static final int SHIFT_SOFT_KEYBOARD_CODE = -101;
	public static final int HIDE_SOFT_KEYBOARD_CODE = -100;
	
	public static final int SPACE_CODE = 32;
	
	public static final int PREFIXES_MAX_CNT = 20;
	
	/**
	 * Always false whatever READ_DAT_FILE_FROM_PACKAGE holds, since false & x is false.
	 */
	public static final boolean DEBUG = false & READ_DAT_FILE_FROM_PACKAGE;
	
	/**
	 * Copies raw resource resource_id byte by byte into the files directory under file_name, but
	 * only when that file does not exist yet. An existing file is left untouched and the method
	 * still returns true. False is returned only on IOException, after closing whichever streams
	 * were opened.
	 */
	public static final boolean CopyFile(Context cntx, String file_name, int resource_id){
		String FullNewFileName = cntx.getFilesDir().getAbsolutePath() + "/" + file_name;
		File newFile = new File(FullNewFileName);
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try {
			if(!newFile.exists()) {
				newFile.createNewFile();
				out = new BufferedOutputStream(new FileOutputStream(newFile));
				
				in = new BufferedInputStream(cntx.getResources().openRawResource(resource_id));
				int b = 0;
				b = in.read();
				while (b != -1) {
					out.write(b);
					b = in.read();					
				}
				out.flush();
	            out.close();
	            in.close();
			}
		} catch (IOException e) {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e2) {
			}
			return false;
		}
		return true;
	}	
	/**
	 * Extracts the entries of the zip stored as raw resource dat_file_id. Resource versions come
	 * from the string resources dat_file_version_id and eng_dict_version_id, parsed as ints.
	 * Entries named pprsm.dt or ending in .wlb are replaced when the resource version exceeds the
	 * stored one; other entries are written only if absent. Returns false when internal space is
	 * short or on any exception, otherwise true.
	 */
	public static final boolean UnzipDatFile(Context cntx, int dat_file_id, int dat_file_version_id, int eng_dict_version_id, int penreader_folder_name){
		boolean UnzipResult = true;
		BufferedOutputStream dest = null;
		ZipInputStream zis = null;
		File path_internal = Environment.getDataDirectory();
		File path_external = Environment.getExternalStorageDirectory();
		
		try {
			zis = new ZipInputStream(new BufferedInputStream(cntx.getResources().openRawResource(dat_file_id)));
			ZipEntry entry;
			SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(cntx);
			while((entry = zis.getNextEntry()) != null) {		        
				// Free space is measured again for each entry, so entries already written in this
				// loop count against later ones; bytes free = block size times available blocks.
				StatFs stat_internal = new StatFs(path_internal.getPath());
				long blockSize_internal = stat_internal.getBlockSize();
				long aviableBlocks_internal = stat_internal.getAvailableBlocks();
				long available_internal_storage = blockSize_internal * aviableBlocks_internal;
				StatFs stat_external = new StatFs(path_external.getPath());
				long blockSize_external = stat_external.getBlockSize();
				long aviableBlocks_external = stat_external.getAvailableBlocks();
				long available_external_storage = blockSize_external * aviableBlocks_external;
				int count = 0;
				byte[] data = new byte[2048];
				String shname = "";
				// A dictionary's base name drops the last four characters, e.g. "eng.wlb" gives
				// "eng" and the version key "eng-Version"; names without ".wlb" leave it empty, so
				// the dictionary branches below do not apply.
				if(entry.getName().contains(".wlb")){
					shname = entry.getName().substring(0, entry.getName().length() - 4);
				}
				File newFile = new File(cntx.getFilesDir().getAbsolutePath() + "/" + entry.getName());
				int new_dat_file_version = Integer.parseInt(cntx.getResources().getString(dat_file_version_id));
				int new_dict_version = Integer.parseInt(cntx.getResources().getString(eng_dict_version_id));
				// Read again for every entry, so once pprsm.dt has committed DAT_FILE_VERSION
				// below, later entries compare against the new value.
				int old_dat_file_version = shp.getInt(DAT_FILE_VERSION, 0);
				int old_dict_version = shp.getInt(shname + "-Version", 0);
				// Existing internal copy: pprsm.dt and dictionaries are deleted for rewriting only
				// when the resource version is newer (stored 3, resource 4); equal or older
				// versions skip the entry, and any other existing file is always skipped.
				if(newFile.exists()){
					if(entry.getName().equals("pprsm.dt")) {
						if(old_dat_file_version < new_dat_file_version){
							newFile.delete();
						} else {
							continue;
						}
					} else if(entry.getName().equals(shname + ".wlb")){
						if(old_dict_version < new_dict_version){
							newFile.delete();
						} else {
							continue;
						}
					} else {
						continue;
					}
				} else {
					// With no internal copy, a dictionary may still sit in the external folder
					// named by penreader_folder_name, and the same newer-version rule decides
					// whether it is replaced or skipped.
					if(entry.getName().equals(shname + ".wlb")){
						File newFileCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + cntx.getString(penreader_folder_name) +"/" + entry.getName());
						if(newFileCard.exists()){
							if(old_dict_version < new_dict_version){
								newFileCard.delete();
							} else {
								continue;
							}
						}
					}
				}
				// Versions are recorded before the entry's bytes are written; DAT_FILE_VERSION is
				// written only for pprsm.dt, while each dictionary gets its own key.
				if (new_dat_file_version > old_dat_file_version || (new_dict_version > old_dict_version && !shname.equals(""))){
					SharedPreferences.Editor editor = shp.edit();
					if(new_dat_file_version > old_dat_file_version && entry.getName().equals("pprsm.dt")) editor.putInt(DAT_FILE_VERSION, new_dat_file_version);
					if(new_dict_version > old_dict_version && !shname.equals("")){
						editor.putInt(shname + "-Version", new_dict_version);
					}
					editor.commit();
				}
				// ZipEntry.getSize returns -1 when the size is unknown, which always passes this
				// check. Dictionaries go to the external folder, created if needed, when storage
				// is mounted and has room; everything else goes to the files directory.
				if(available_internal_storage < entry.getSize()) {
					UnzipResult = false;
					break;
				} else if (entry.getName().equals(shname + ".wlb") && 
						Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
						available_external_storage > entry.getSize()){
					File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + cntx.getString(penreader_folder_name));
					if(!directory.exists()) directory.mkdirs();
					dest = new BufferedOutputStream(new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + cntx.getString(penreader_folder_name) + "/" + entry.getName()), 2048);
				} else {
					dest = new BufferedOutputStream(new FileOutputStream(cntx.getFilesDir().getAbsolutePath() + "/" + entry.getName()), 2048);
				}
		        // Copies in 2048-byte chunks; read returns -1 at the end of the current entry, not
		        // of the whole archive.
		        while ((count = zis.read(data, 0, 2048)) != -1) {
		           dest.write(data, 0, count);
		        }
		        dest.flush();
		        dest.close();
		    }
		    zis.close();
		} catch(Exception e) {
			// Any exception, including NumberFormatException from a non-numeric version string,
			// ends extraction with false after closing the open streams.
			e.printStackTrace();
			UnzipResult = false;
			try {
				if (zis != null) zis.close();
				if (dest != null) dest.close();
			} catch (IOException e2) {
			}
		}
		return UnzipResult;
	}
	
	/**
	 * Returns str with its macros applied: SHIFT_CODE is removed and upper-cases the next kept
	 * character, CAPSLOCK_CODE is removed and toggles upper case for what follows, and ENTER_CODE
	 * and CONTEXT_CODE are removed unless leave_non_shift_caps_macros_ is true. Example: shift,
	 * 'a', 'b' gives "Ab"; capslock, 'a', capslock, 'b' also gives "Ab".
	 */
	public static String removeMacrosFromString(String str, boolean leave_non_shift_caps_macros_)
	{
		String new_str = "";
        boolean shifted = false;
        boolean capslocked = false;
  
        for (int ci = 0; ci < str.length(); ci++) {
        	
            char symb = str.charAt(ci);

            // Enter and context macros are dropped unless they are to be kept
            if ((symb == HardcodedConstants.ENTER_CODE) || (symb == HardcodedConstants.CONTEXT_CODE)) {
            	if (!leave_non_shift_caps_macros_) {
            		continue;
            	}
            }
            
        	if (symb == HardcodedConstants.SHIFT_CODE) {
        		shifted = true;
        		continue;
        	} else if (symb == HardcodedConstants.CAPSLOCK_CODE) {
        		if (capslocked)  {
        			capslocked = false;
        		} else {
        			capslocked = true;
        		}
        		continue;
	        }
	        // Equivalent to shifted || capslocked: shift pressed under caps lock still gives upper
	        // case rather than inverting it.
	        if (shifted || (capslocked && !shifted)) 
	        	new_str += (String.valueOf(symb).toUpperCase());
	        else 
	        	new_str += symb;
        
	        // Shift is one-shot and is cleared by the next kept character, including a kept
	        // ENTER_CODE or CONTEXT_CODE.
	        shifted = false;
       
        }
        return new_str;
	}
	
	/**
	 * True when prefix holds an odd number of CAPSLOCK_CODE characters (one gives true, two gives
	 * false); SHIFT_CODE and all other characters are ignored, and an empty prefix gives false.
	 */
	public static boolean upper_case_from_prefix(String prefix)
	{ 
		boolean uppercase = false;
		for (int ci = 0; ci < prefix.length();ci++) {
			char symb = prefix.charAt(ci);
			// Each capslock macro toggles the case
			if (symb == HardcodedConstants.CAPSLOCK_CODE) {
				if (uppercase) 
					uppercase = false;
				else
					uppercase = true;
			}
		}
		return uppercase;
	}

	/**
	 * Builds a display string in which macro codes become "<name>" using the parallel arrays
	 * symb_not_symb_names and symb_not_symb_values. The lookup loop is bounded by the names
	 * length, so the values array must be at least as long. With right_to_left the input is read
	 * from its last character, which reverses the output.
	 */
	static public String StringWithMacrosToReadable(String input_str, String[] symb_not_symb_names, int[] symb_not_symb_values, boolean right_to_left) {
		String suggestion_temp = input_str;
		String suggestion = "";
		int symb_not_symb_length = symb_not_symb_names.length;
		int suggestion_length = suggestion_temp.length();
		
		String suggestion_macros = "";
		
		boolean shifted = false;
		boolean capslocked = false;
		
       	for (int s_ind = 0; s_ind < suggestion_length; s_ind++) {
       		boolean found_macro = false;
  	  		char symb;
  	  		if (!right_to_left)
  	  			symb = suggestion_temp.charAt(s_ind);
  	  		else
  	  			symb = suggestion_temp.charAt(suggestion_length - s_ind - 1);
  	  		 
       		// Only these codes are looked up in the table; one that is missing from the table
       		// falls through and is emitted like an ordinary character.
       		if (symb == BACKSPACE_CODE || symb == ENTER_CODE || symb == TABULATION_CODE || symb == SHIFT_CODE || symb == CAPSLOCK_CODE || symb == CONTEXT_CODE || symb == SPACE_CODE){
  	  		 
  	  			if (symb == SHIFT_CODE) {
  	  				shifted = true;
  	  			}
  	  			if (symb == CAPSLOCK_CODE) {
  	  				if (capslocked) 
  	  					capslocked = false;
  	  				else
  	  					capslocked = true;
  	  			}
       			for (int sns_ind = 0; sns_ind  < symb_not_symb_length; sns_ind++) {
       				if (symb == symb_not_symb_values[sns_ind]) {
       					// Shift and caps-lock names are held in suggestion_macros, which each
       					// ordinary character clears, so only those trailing the input survive and
       					// are appended at the end. With a table entry "Shift" for 31, 'a' then
       					// SHIFT_CODE gives "a<Shift>", while SHIFT_CODE then 'a' gives just "A".
       					if (symb != SHIFT_CODE && symb != CAPSLOCK_CODE) { 
       						suggestion += ("<" + symb_not_symb_names[sns_ind]) + ">"; 
       					} else {
       						suggestion_macros += ("<" + symb_not_symb_names[sns_ind]) + ">"; 
       					}
       					found_macro = true;
       					break;
       				} 
       			}
       		}
       		if (!found_macro) {
       			suggestion_macros = "";
       			
       			if (shifted || (capslocked && !shifted)) 
				 	suggestion += (String.valueOf(symb).toUpperCase());
			else 
				 suggestion += symb;
       			
       			// A named macro such as Enter leaves shift pending, so shift applies to the next
       			// ordinary character after it.
       			shifted = false;
       			
       		}
       	}
       	
       	suggestion += suggestion_macros;
       	
       	return suggestion;
	}

}
