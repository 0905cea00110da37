/*
 * Progress callback for a translation lookup that renders the builder's HTML into the activity's
 * WebView.
 */
package com.evrivo.ui;

import android.webkit.WebView;

import com.evrivo.langenscheidt.base_03fa.german_english.ITranslationProgress;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;

final class WebTranslationProgress implements ITranslationProgress {
    final WebView view;
    BaseBuilder builder;
    private boolean done;
    final ClipboardActivity activity;

    WebTranslationProgress(final ClipboardActivity activity, final WebView view) {
        this.activity = activity;
        this.view = view;
        done = true;
    }

    /**
     * setBuilder must run before this, since the builder's text is read here. The text is loaded
     * into the WebView before builder.finish() is called.
     */
    @Override
    public final void onStart() {
        done = true;
        view.loadDataWithBaseURL("fake:/translation", builder.getText(), "text/html", "UTF-8", null);
        builder.finish();
    }

    @Override
    public final void setProgress(final int progress) {
    }

    @Override
    public final void setBuilder(final BaseBuilder builder) {
        this.builder = builder;
    }

    /**
     * Reports the done flag, which starts true, is set true again by onStart and is set false only
     * by onComplete.
     */
    @Override
    public final boolean isCancelled() {
        return done;
    }

    @Override
    public final void onComplete() {
        done = false;
    }
}
