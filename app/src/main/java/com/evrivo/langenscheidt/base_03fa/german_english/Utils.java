/*
 * Static helpers shared by the dictionary screens: branded toasts, flags read from resources,
 * choice of language from the brand resources, intents that open the translation screen, a confirm
 * dialog, placeholder substitution, handling of serial-registration results and unpacking of
 * bundled data files. Most methods read app string resources such as brand, language id and data
 * version, so their result depends on the build's resources as well as on their arguments. The
 * typeface is cached in a static field that all callers share. extractDataFiles must run before
 * any code that needs the unpacked files, and it returns the directory that holds them.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.guard.Helper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utils {

    /**
     * Loaded lazily by getTypeface and kept for the life of the process; only the context of the
     * first caller is used to load it, and later contexts are ignored.
     */
    private static Typeface cachedTypeface;

	/**
	 * Inflates the custom toast layout, sets its text and shows it briefly; the layout's icon view
	 * keeps whatever the layout defines.
	 */
	public static void showToastMessage(Context context, String text) {
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View layout = inflater.inflate(R.layout.custom_toast, null);
        TextView messageView = (TextView) layout.findViewById(R.id.text);
        messageView.setText(text);
        showToastView(context, layout);
	}

    /**
     * Works like showToastMessage but also sets the toast icon from the given drawable resource
     * id.
     */
    public static void showToastWithIcon(Context context, String text, int resId){
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View layout = inflater.inflate(R.layout.custom_toast, null);
        TextView messageView = (TextView) layout.findViewById(R.id.text);
        messageView.setText(text);
        ImageView icon = (ImageView)layout.findViewById(R.id.toast_icon);
        icon.setImageResource(resId);
        showToastView(context, layout);
    }

    /**
     * Unlocked means neither a serial-protected build nor a staff build, so both flags must read
     * as false.
     */
    public static boolean isAppUnlocked(Context context){
        return  ( ! getBooleanResource(context, R.string.isSerial) ) &&
                ( ! getBooleanResource(context, R.string.isStaff));
    }

    // a build that must be registered (serial build) and is not sold through the market
    public static boolean isRegistrationRequired(Context context) {
        return !isAppUnlocked(context);
    }

    public static boolean isNonMarketBuild(Context context) {
        return !isAppUnlocked(context);
    }

    public static boolean getBoolean(Context context, int boolResId) {
        return context.getResources().getBoolean(boolResId);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so a value such as "yes"
     * or "1" counts as false.
     */
    public static boolean getBooleanResource(Context context, int resId) {
        return Boolean.parseBoolean(context.getString(resId));
    }
    
    /**
     * Decides whether a word item leads to exactly one entry. The item must either carry an
     * original word id other than -1 or carry morphology data, and the dictionary must report at
     * most one homograph for it. Any null argument gives false.
     */
    public static boolean isUniqueMatch(Context context, WordItem item, Dictionary dict) {
        boolean result = false;
        if (context == null || item == null || dict == null)
            return result;
        
        // For the one brand tested here, morphology counts only when hasMorpho() is also true; for
        // every other brand a non-null getMorpho() is enough.
        boolean isMerriam = context.getString(R.string.brand).equals("Merriam-Webster");
        if (item.getOriginalWordId() != -1 || 
        		(item.getMorpho() != null && (!isMerriam || item.hasMorpho()))) {
            // Zero homographs and one homograph both count as unique.
            if (dict.collectHomographs(item).size() <= 1) {
                result = true;
            }
        }
        
        return result;
    }

    /**
     * Returns language id for current project
     *
     * @return int language id
     */
    public static int resolveLanguageId(Context context, int defaultLanguageId) {
        // The default comes back unchanged for brands not listed below, and for the second brand
        // when its languageId falls in neither four-code group.
        int languageId = defaultLanguageId;
        String brand = context.getString(R.string.brand);
        // Branches are tested in order. The two branches that test the same brand string depend on
        // this order: the one that checks AboutActivity.dictIds against languageId, or against
        // languageId2 when that is non-empty, must come before the catch-all branch for that
        // brand.
        if (brand.equals("Mondadori")) {
            languageId = Language.Italian.getPackedCode();
        } else if (brand.equals("Berlitz")) {
            // The languageId resource is compared as text, so letter case matters: "032C" matches
            // but "032c" does not.
            String id = context.getString(R.string.languageId);
            if (id.equals("0332") || id.equals("0336") || id.equals("0330") || id.equals("0334")) {
                languageId = Language.Spanish.getPackedCode();
            } else if (id.equals("032C") || id.equals("032E") || id.equals("0338") || id.equals("02E7")) {
                languageId = Language.French.getPackedCode();
            }
        } else if (brand.equals("Langenscheidt") &&
                (AboutActivity.dictIds.contains(fourCharToInt(context.getString(R.string.languageId)))
                        || (!context.getString(R.string.languageId2).equals("") && AboutActivity.dictIds.contains(fourCharToInt(context.getString(R.string.languageId2)))))) {
            languageId = Language.Polish.getPackedCode();
        } else if (brand.equals("Langenscheidt")) {
            languageId = Language.German.getPackedCode();
        } else if (brand.equals("Van Dale")) {
            // Any device language other than "en" selects Dutch, so a device set to "fr" also gets
            // it; only an English locale selects English.
            if (!Locale.getDefault().getLanguage().equals("en")) {
                languageId = Language.Dutch.getPackedCode();
            } else {
                languageId = Language.English.getPackedCode();
            }
        }
        return languageId;
    }

    /**
     * Packs the first four characters into one int, one byte each, with the first character in the
     * high byte: "ABCD" gives 0x41424344. Only the low eight bits of each char are kept and
     * characters after the fourth are ignored. A string shorter than four characters throws
     * StringIndexOutOfBoundsException.
     */
    public static int fourCharToInt(String languageId) {
       return (languageId.charAt(0) & 0xff) << 24 | (languageId.charAt(1) & 0xff) << 16 | (languageId.charAt(2) & 0xff) << 8 | (languageId.charAt(3) & 0xff);
    }

    /**
     * Sets the filter state of the dictionary depending on its second language.
     *
     * @param dictionary Dictionary
     * @return Dictionary
     */
    public static Dictionary applyScriptDirection(Dictionary dictionary) {
        // Changes the given dictionary and returns that same instance for chaining. Only a
        // Japanese second language sets filter state 1; Chinese, Korean and every other language
        // set 0.
        if (dictionary.getLanguageCode() == Language.Chinese.getPackedCode() ||
                dictionary.getLanguageCode() == Language.Korean.getPackedCode()) {
            dictionary.setFilterState(0);
        } else if (dictionary.getLanguageCode() == Language.Japanese.getPackedCode()) {
            dictionary.setFilterState(1);
        } else {
            dictionary.setFilterState(0);
        }
        return dictionary;
    }

    /**
     * Builds a title by placing one language name into one of two format strings.
     */
    public static String formatLanguageTitle(Context context, IDictionaryInfo info) {
        String brand = context.getString(R.string.brand);
        // Because && binds tighter than ||, the second format is chosen only when the brand is one
        // of the three listed and the device language is "de". Any other brand or any other device
        // language gets the first format.
        int formatId = !brand.equals("Langenscheidt") && !brand.equals("Mondadori") && !brand.equals("Berlitz")
                || !Locale.getDefault().getLanguage().equals("de") ? R.string.language_title : R.string.language_title_de;
        Object[] formatArgs = new Object[1];
        // Starts with the name the dictionary info gives in the current client language; that name
        // is kept unless the language is one of the five cases below.
        String languageName = info.getText(ClientState.getLanguage().getPackedCode(), 7);
        int languageCode = info.getLanguageCode();
        // A code of -1 means the info carries no language code, so the language is looked up by
        // that name instead.
        switch (languageCode == -1 ? Language.fromEnglishName(languageName) : Language.fromPackedCode(languageCode)) {
            case English:
                languageName = context.getString(R.string.language_english);
                break;
            case German:
                languageName = context.getString(R.string.language_german);
                break;
            case French:
                languageName = context.getString(R.string.language_french);
                break;
            case Spanish:
                languageName = context.getString(R.string.language_spanish);
                break;
            case Russian:
                languageName = context.getString(R.string.language_russian);
                break;
            default:
                break;
        }
        formatArgs[0] = languageName;
        return context.getString(formatId, formatArgs);
    }

    /**
     * Shows a fully prepared custom view as a short toast; it is shared by the two public toast
     * helpers.
     */
    private static void showToastView(Context context, View view) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

	public static Typeface getTypeface(Context context){
        if (cachedTypeface == null) {
            cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
        }
        return cachedTypeface;
	}

    public static void openUrl(Context context, String url) {
        // A null url or a null context is ignored without notice. When no app can handle the URI,
        // startActivity throws ActivityNotFoundException.
        if (url == null || context == null) return;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
    
    /**
     * True when either side of the dictionary's direction is a script that TranslationUtils treats
     * as special; a null dictionary gives false.
     */
    public static boolean usesSpecialScript(Dictionary dict) {
    	return dict != null && 
    			(TranslationUtils.isSpecialScript(dict.getDirection().getFrom()) ||
                TranslationUtils.isSpecialScript(dict.getDirection().getTo()));
    }
    
    /**
     * Opens the translation screen for a word given by its text and ids, marked as type 100; the
     * result returns to the caller under request code 201.
     */
    public static void openTranslationByWord(Activity activity, String inputWord, int dictId, int wordId) {
        Intent intent = new Intent(activity, TranslateActivity.class);
        intent.putExtra("type", 100);
        intent.putExtra("word", inputWord);
        intent.putExtra("dictId", dictId);
        intent.putExtra("wordId", wordId);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing translation screen in the task back to the
        // top and finishes the activities above it, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 201);
    }
    
    /**
     * Opens the translation screen for a full word item, marked as type 101; the fuzzy extra
     * records whether the caller is the fuzzy search screen.
     */
    public static void openTranslation(Activity activity, WordItem item) {
        Intent translationIntent = new Intent(activity, TranslateActivity.class);
        translationIntent.putExtra("type", 101);
        translationIntent.putExtra("item", item);
        translationIntent.putExtra("fuzzy", activity instanceof FuzzySearch);
        // This is set before the activity starts, so the shared current word already refers to
        // this item when the new screen is created.
        ClientState.setCurrentWord(item);
        translationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(translationIntent, 201);
    }
    
    public static String toSoundKey(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != '\u0301') {
                sb.append(str.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Shows an OK/Cancel confirmation. OK goes through a ChainedClickListener that wraps the
     * caller's listener, and Cancel uses a DismissClickListener.
     */
    public static void showConfirmDialog(Activity activity, String message, DialogInterface.OnClickListener clickListener) {
        // No dialog is shown for an activity that is finishing, because its window is going away.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.title_confirm);
        builder.setMessage(message);
        builder.setNegativeButton(activity.getString(R.string.cancel), new DismissClickListener());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton(R.string.ok, new ChainedClickListener(clickListener));
        builder.create().show();
    }
    
    /**
     * Replaces each regexp match with the value stored under its name, where the name is the match
     * without its first two characters and its last one: the match "${word}" looks up "word". A
     * match with no value in the map stays in the output unchanged, because appendReplacement is
     * skipped and the next replacement or appendTail copies that text.
     */
    public static String replacePlaceholders(final String input, final Map variables, final String regexp) {
        final StringBuffer result = new StringBuffer();
        final Matcher matcher = Pattern.compile(regexp).matcher(input);
        while (matcher.find()) {
            final String match = matcher.group(0);
            final String variable = match.substring(2, match.length() - 1);
            final Object value = variables.get(variable);
            if (value != null) {
                // The value is quoted, so any '$' or '\' inside it is inserted as it is.
                matcher.appendReplacement(result, Matcher.quoteReplacement(value.toString()));
            }
        }
        matcher.appendTail(result);
        return result.toString();
    }
    
    /**
     * Routes results from the registration screens. Codes 251 and 351 carry a serial number in the
     * sn extra and a component type. Code 151 returns from a screen whose ui extra decides whether
     * the stored serial parts are cleared before the dialog is shown again.
     */
    public static void handleActivityResult(Activity activity, int requestCode, Intent intent) {
        if (requestCode == 251 || requestCode == 351) {
            Launcher launcher = ((EvriVoApplication) activity.getApplication()).getLauncherFor(activity);
            String sn = intent.getStringExtra("sn");
            int type = intent.getIntExtra("type", 0);
            StartThread startThread = launcher.getStartThread();

            // Registration counts only if the launcher's start thread exists and the component for
            // the given type accepts the serial with the "A1" prefix; otherwise nothing is saved
            // and no callback runs.
            if (startThread != null && startThread.getComponent(type).registerSerialNumber(sn, "A1")) {
                RegistrationHandler.getInstance(activity.getApplicationContext()).setRegistered(true);

                // Only code 251 records the activation time and shows the success toast; code 351
                // registers without either.
                if (requestCode == 251) {
                    Helper.saveLastActivation(activity, System.currentTimeMillis());
                    Utils.showToastWithIcon(activity, activity.getString(R.string.activation_was_successful), R.drawable.green_check);
                }
                // For both codes the serial is saved and an activity that implements
                // IRegisterSucces is notified.
                Helper.saveSerialNumber(activity, sn);
                if (activity instanceof IRegisterSucces){
                    ((IRegisterSucces)activity).onRegisterSuccess();
                }
            }

        } else if (requestCode == 151) {
        	// The extra defaults to true, so the serial parts are cleared only when the caller
        	// sets ui to false explicitly.
        	if (!intent.getBooleanExtra("ui", true)) {
	            WindowRegister.clearSerialParts();
        	}
            DialogUtils.showDialog(activity);
        }
    }

    /**
     * Unpacks the data files from the raw zip resource into the files directory
     * when they are missing or outdated.
     *
     * @return path of the files directory
     */
    public static final String extractDataFiles(Context context) {
        // The presence of this marker file, together with the stored version, decides whether
        // unpacking can be skipped.
        File datFile = new File(context.getFilesDir().getAbsolutePath() + "/pprsm.dt");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int newVersion = Integer.parseInt(context.getResources().getString(R.string.penreader_data_version));
        int savedVersion = preferences.getInt("DAT_FILE_VERSION", 0);
        String path;
        // Unpacking is skipped when the marker file exists and the bundled version is no newer
        // than the stored one. The stored version defaults to 0, so a first run always unpacks.
        if (datFile.exists() && newVersion <= savedVersion) {
            path = context.getFilesDir().getAbsolutePath();
        } else {
            File dataDirectory = Environment.getDataDirectory();
            StatFs statFs = new StatFs(dataDirectory.getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            ZipInputStream zipStream = null;
            BufferedOutputStream outStream = null;
            try {
                // Free space is measured once on the data partition and is not reduced as files
                // are written.
                long freeSpace = blockSize * availableBlocks;
                zipStream = new ZipInputStream(new BufferedInputStream(context.getResources()
                        .openRawResource(R.raw.penreader_data)));
                Log.i("PenReader", "PenReader zis = " + zipStream);
                while (true) {
                    ZipEntry entry = zipStream.getNextEntry();
                    if (entry != null) {
                        Log.i("PenReader", "PenReader size = " + entry.getSize());
                        byte[] buffer = new byte[2048];
                        File target = new File(context.getFilesDir().getAbsolutePath() + "/" + entry.getName());
                        // Files that already exist are kept, unless the bundled version is newer;
                        // then they are deleted and written again.
                        if (target.exists()) {
                            Log.i("PenReader", "PenReader entry name = " + entry.getName());
                            if (savedVersion >= newVersion) {
                                continue;
                            }
                            target.delete();
                        }
                        // The new version is stored before the entry's bytes are written, and it
                        // is stored again for every entry processed while newVersion is greater
                        // than savedVersion.
                        if (newVersion > savedVersion) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("DAT_FILE_VERSION", newVersion);
                            editor.commit();
                        }
                        // ZipEntry.getSize() returns -1 when the size is unknown from the stream,
                        // and -1 always passes this check. An entry larger than the free space
                        // drops out of this block, so the stream is closed and the unpacking fails
                        // below, and no later entries are unpacked.
                        if (freeSpace >= entry.getSize()) {
                            Log.i("PenReader", "PenReader entry name = " + entry.getName());
                            FileOutputStream fileStream = new FileOutputStream(context.getFilesDir().getAbsolutePath()
                                    + "/" + entry.getName());
                            outStream = new BufferedOutputStream(fileStream, 2048);
                            while (true) {
                                // A return of -1 marks the end of the current entry, not the end
                                // of the whole archive.
                                int read = zipStream.read(buffer, 0, 2048);
                                if (read == -1) {
                                    break;
                                }
                                outStream.write(buffer, 0, read);
                            }
                            outStream.flush();
                            outStream.close();
                            outStream = null;
                            continue;
                        }
                    }
                    zipStream.close();
                    if (entry != null) {
                        throw new IOException("No space for " + entry.getName());
                    }
                    break;
                }
            } catch (Exception e) {
                // Any failure is printed and swallowed, and the path of the files directory is
                // returned either way. The stored version goes back to 0, as before a first run,
                // so the next run unpacks every file again.
                e.printStackTrace();
                preferences.edit().putInt("DAT_FILE_VERSION", 0).commit();
                try {
                    if (outStream != null) outStream.close();
                    if (zipStream != null) zipStream.close();
                } catch (IOException e2) {
                }
            }
            path = context.getFilesDir().getAbsolutePath();
        }
        return path;
    }
}
