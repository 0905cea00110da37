/*
 * Controls the soft keyboard for an EditText by calling input-method classes and methods through
 * reflection, so every such call sits in a try block that silently ignores any Exception. The
 * constructor checks once whether EditorInfo can be loaded, and setupSearchField uses that result
 * to decide whether to send private IME options. setupSearchField sets the search action, may pass
 * a keyboard layout name taken from Language.getKeyboardType, and then restarts input so the open
 * editor picks up the new options.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;

public class KeyboardManager {

    /**
     * Class.forName throws ClassNotFoundException when the class is absent, and that exception is
     * turned into false.
     */
    private static boolean isImeApiAvailable() {
        try {
            Class.forName("android.view.inputmethod.EditorInfo");
            return true;
        }
        catch (ClassNotFoundException e) {
            return false;
        }
    }

    private Context context;
    private boolean supportsPrivateImeOptions;

    public KeyboardManager(Context context) {
        this.context = context;
        supportsPrivateImeOptions = isImeApiAvailable();
    }

    public final void hideKeyboard(EditText editText) {
        // getSystemService may return null, in which case nothing is done.
        Object inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            try {
                Class.forName("android.view.inputmethod.InputMethodManager").
                        getDeclaredMethod("hideSoftInputFromWindow", IBinder.class, int.class).
                        invoke(inputMethodManager, editText.getWindowToken(), 2); // InputMethodManager.HIDE_NOT_ALWAYS
            }
            catch (Exception e) {
            }
        }
    }

    public final void setupSearchField(EditText editText, int languageCode) {
        // An unknown language code falls back to English through fromPackedCode, which gives the
        // keyboard type "default".
        String keyboardType = Language.fromPackedCode(languageCode).getKeyboardType();

        if (null != keyboardType) {
            try {
                // The value is read as a static field, which is why getInt receives a null
                // instance.
                int IME_ACTION_SEARCH = Class.forName("android.view.inputmethod.EditorInfo").
                        getField("IME_ACTION_SEARCH").getInt(null);
                editText.getClass().getMethod("setImeOptions", int.class).invoke(editText, IME_ACTION_SEARCH);
                if (supportsPrivateImeOptions) {
                    // The layout name is appended to a fixed key, for example
                    // "com.evrivo.ime.layout=cyrillic" for Russian.
                    editText.getClass().getMethod("setPrivateImeOptions", String.class).
                            invoke(editText, "com.evrivo.ime.layout=" + keyboardType);
                }
                // restart the input
                Object inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Restarting input makes the input method read the options that were just set on
                // the field that already has focus.
                if (inputMethodManager != null) {
                    Class.forName("android.view.inputmethod.InputMethodManager").
                            getDeclaredMethod("restartInput", View.class).
                            invoke(inputMethodManager, editText);
                }
            }
            catch (Exception e) {
            }
        }
    }

    public final void showKeyboard(EditText editText) {
        Object inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) {
            try {
                // A flags value of 0 asks for the keyboard with no extra show options.
                Class.forName("android.view.inputmethod.InputMethodManager").
                        getDeclaredMethod("showSoftInput", View.class, int.class).
                        invoke(inputMethodManager, editText, 0);
            }
            catch (Exception e) {
            }
        }
    }
}
