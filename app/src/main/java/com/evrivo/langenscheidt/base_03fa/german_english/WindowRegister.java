/*
 * Static controller for entering a serial number in three parts. bindSerialFields wires the three
 * text fields of a registration view, and readSerialFields and restoreSerialFields copy their text
 * to and from static strings. submitSerial checks the full serial and starts the serial check
 * screen. All state is static and shared, so the fields must be bound before reading, restoring or
 * submitting, and the stored parts outlive a rebuilt view.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evrivo.engine.sldRegistration;
import com.evrivo.guard.ui.SerialCheckActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WindowRegister {

	/**
	 * Last text read from each field: null before the first read and empty after clearSerialParts.
	 */
	private static String serialPart1;
    private static String serialPart2;
    private static String serialPart3;
    private static String cachedSerialPrefix;
    /**
     * Filled by bindSerialFields; each entry stays null until then.
     */
    static EditText[] serialFields = new EditText[3];

    private WindowRegister()
    {
    }

    /**
     * Returns "A1" followed by the serialPrefix resource, or by the languageId resource when
     * serialPrefix is empty: an empty serialPrefix and a languageId of "ABCD" give "A1ABCD". The
     * result is cached after the first call, so later changes to the resources are not seen.
     */
    public static String getSerialPrefix(Context context){
        if(cachedSerialPrefix == null) {
            String newPrefix = "A1";
            String tmp = context.getString(R.string.serialPrefix);
            if (tmp.compareTo("") != 0) {
                newPrefix += tmp;
            } else {
                newPrefix += context.getString(R.string.languageId);
            }
            cachedSerialPrefix = newPrefix;
        }
        return cachedSerialPrefix;
    }

    /**
     * Empty strings are used instead of null, so a later restoreSerialFields empties the fields
     * rather than leaving them as they are.
     */
    public static void clearSerialParts() {
        serialPart1 = "";
        serialPart2 = "";
        serialPart3 = "";
    }

    /**
     * Must run before the other field methods. Focus moves down from part 1 to part 2 to part 3,
     * and text watchers go on the first two fields only.
     */
    public static void bindSerialFields(View v, Context context) {
        serialFields[0] = (EditText) v.findViewById(R.id.serial_number_part1);
        serialFields[0].setNextFocusDownId(R.id.serial_number_part2);
        serialFields[1] = (EditText) v.findViewById(R.id.serial_number_part2);
        serialFields[1].setNextFocusDownId(R.id.serial_number_part3);
        serialFields[2] = (EditText) v.findViewById(R.id.serial_number_part3);

        serialFields[0].addTextChangedListener(new RegisterField1Watcher());
        serialFields[1].addTextChangedListener(new RegisterField2Watcher());

        new KeyboardManager(context);

        // Sets each field's IME action (Next for the first two, Done for the last) and a numeric
        // input type through reflection; any failure is ignored and leaves that field's defaults
        // in place.
        for (int i = 0; i < serialFields.length; i++) {
            EditText field = serialFields[i];

            try {
                boolean lastField = i == 2;

                Class<?> editorInfoClass = Class.forName("android.view.inputmethod.EditorInfo");
                Field nextFieldActionId = lastField ? editorInfoClass.getField("IME_ACTION_DONE") : editorInfoClass.getField("IME_ACTION_NEXT");
                Field flagNumber = editorInfoClass.getField("TYPE_CLASS_NUMBER");
                int nextFieldActionIdValue = (Integer) nextFieldActionId.getInt(null);
                int flagNumberValue = (Integer) flagNumber.getInt(null);

                Method setImeOptions = field.getClass().getMethod("setImeOptions", int.class);
                Method setInputType = field.getClass().getMethod("setInputType", int.class);
                setImeOptions.invoke(field, nextFieldActionIdValue);
                setInputType.invoke(field, flagNumberValue);

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads the fields, joins the prefix and the parts with hyphens, and checks the result with
     * sldRegistration: the prefix "A1ABCD" with parts "1111", "2222" and "3333" gives
     * "A1ABCD-1111-2222-3333". A serial that fails the check, or one that is a bundle, shows the
     * error dialog instead.
     */
    public static void submitSerial(DialogUtils dlgUtils) {
        final Activity activity = dlgUtils.getActivity();
        Launcher launcher = ((EvriVoApplication)activity.getApplication()).getLauncherFor(activity);
        readSerialFields();
        String serial = WindowRegister.getSerialPrefix(activity) + "-" + WindowRegister.serialPart1 +
                "-" + WindowRegister.serialPart2 +
                "-" + WindowRegister.serialPart3;
        sldRegistration reg_1 = new sldRegistration();
        if (reg_1.registerSerialNumber(serial, "A1") &&
                !reg_1.isBundle()) {
            // Type 0 means the serial's base dictionary matches the current dictionary or its pair
            // dictionary, and type 1 means it matches neither; the serial check screen receives
            // this value in the type extra.
            int serialType = 0;
            int currentBaseDictId = launcher.getDictionary().dictId;
            int currentDictId = currentBaseDictId;
            if (launcher.getDictionary().hasPairDictionary()) {
                currentDictId = launcher.getDictionary().getPairDictionaryView().dictId;
            }
            if ( currentBaseDictId != reg_1.getBaseDictID() &&
                    currentDictId != reg_1.getBaseDictID()){
                serialType = 1;
            }

			// Hides the soft keyboard of all three fields before the serial check screen starts.
			hideInput(activity);

            Intent intent = new Intent(activity, SerialCheckActivity.class);
            intent.putExtra("sn", serial);
            intent.putExtra("type", serialType);
            activity.startActivityForResult(intent, 4);

        } else {
            dlgUtils.showErrorDialog();
        }
    }
    
    /**
     * Copies the stored parts back into the bound fields and skips any part that is still null.
     */
    public static void restoreSerialFields() {
        if (serialPart1 != null) {
            serialFields[0].setText(serialPart1);
        }
        if (serialPart2 != null) {
            serialFields[1].setText(serialPart2);
        }
        if (serialPart3 != null) {
            serialFields[2].setText(serialPart3);
        }
    }

    /**
     * Asks the input method manager to hide the keyboard for the window of each field in turn.
     */
    private static void hideInput(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (int i = 0; i < serialFields.length; i++) {
            inputMethodManager.hideSoftInputFromWindow(serialFields[i].getWindowToken(), 0);
        }
    }

    /**
     * If a field is not bound, the NullPointerException is swallowed. Parts read before the null
     * field keep their new values, and the later parts keep their old ones.
     */
    public static void readSerialFields() {
        try {
            serialPart1 = serialFields[0].getText().toString();
            serialPart2 = serialFields[1].getText().toString();
            serialPart3 = serialFields[2].getText().toString();
        } catch (NullPointerException ignored) {
        }
    }
}
