/*
 * Offers speech recognition as a search entry and keeps a static map from two-letter language
 * codes to recognizer locales. Each availability check asks the package manager for a recognizer.
 * The first check that finds one seeds the map and sends an ordered broadcast;
 * VoiceLanguageReceiver forwards the reply to VoiceLanguageHandler, which replaces the whole map.
 * launch then starts the recognizer with the locale for the source language, or shows an install
 * prompt when no recognizer exists.
 */
package com.evrivo.quickaction.items;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Message;
import android.speech.RecognizerIntent;

import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import com.evrivo.langenscheidt.base_03fa.german_english.Utils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class VoiceItem implements ISearchItem {
    Start start;

    // hash-map of the supported languages
    static HashMap languageMap = new HashMap();

    public VoiceItem(Start start) {
        this.start = start;
        // Called only to start the language query early; its result is discarded.
        isRecognizerAvailable();
    }

    /**
     * Returns whether the speech recognizer exists in the device. Also requests the supported
     * languages asynchronously to fill the
     * hash map of supported languages.
     */
    private boolean isRecognizerAvailable() {
        boolean available = false;

        PackageManager pm = start.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

        if (activities.size() != 0) {
            available = true;

            if (languageMap.isEmpty()) {
                // Seeding one entry makes the map non-empty, so later calls skip this block and do
                // not send the broadcast again while the reply is pending.
                languageMap.put("en", "en-AU"); // temporary hard-code workaround while the hash map is not ready

                VoiceLanguageHandler handler = new VoiceLanguageHandler(this);
                Message msg = Message.obtain(handler);

                try {
                    Class reflectClass = Class.forName(RecognizerIntent.class
                            .getName());
                    String extra = (String) reflectClass.getField(
                            "EXTRA_SUPPORTED_LANGUAGES").get(null);
                    Method method = reflectClass.getDeclaredMethod(
                            "getVoiceDetailsIntent",
                            Context.class);
                    Intent detailsIntent = (Intent) method.invoke(null, start);

                    start.sendOrderedBroadcast(detailsIntent, null,
                            new VoiceLanguageReceiver(this, extra, handler),
                            null, Activity.RESULT_OK, null, null);
                } catch (Exception e) {
                    // This message carries no lang list, so the handler leaves the map as seeded.
                    handler.sendMessage(msg);
                }
            }
        }

        return available;
    }

    @Override
    public final void launch() {
        if (isRecognizerAvailable()) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);

            String lang = start.getDirection().getFrom().getIsoCode();
            // English always maps to en-US whatever the map holds; other codes such as de use the
            // looked-up locale, which is null when the map has no entry for them.
            lang = lang.equals("en") ? "en-US" : (String) languageMap.get(lang);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);

            try {
                start.startActivityForResult(intent, 3);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            }
        } else {
            Utils.showConfirmDialog(start, start.getString(R.string.dialog_qs_voice_install), new VoiceInstallDialogListener(this));
        }
    }

    @Override
    public final boolean isAvailable() {
        // Returns true when no recognizer exists, so that launch can offer the install prompt, or
        // when the source language has an entry in the map.
        return !isRecognizerAvailable() || languageMap.containsKey(start.getDirection().getFrom().getIsoCode());
    }
}
