/*
 * Drives the translation WebView: a page start tells the window's listener the content is hidden,
 * and a finished internal translation page tells it the content is shown, records the current word
 * in history at position 0 and takes focus. Link taps are routed by URI scheme: dict and link open
 * another translation through showResult, sound plays audio, info sends a link message, image and
 * table open WebImage, mailto starts a send intent, and http opens either the registration dialog
 * or an external page. Any other scheme is left for the WebView to load.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.List;

final class TranslationWebViewClient extends WebViewClient {
    final WindowTranslate translate;

    TranslationWebViewClient(WindowTranslate windowTranslate) {
        translate = windowTranslate;
    }

    /**
     * Saves the current position into history and then resets it to 0, so the next finished
     * translation page adds its word to history as a new entry.
     */
    private void showResult(String word, boolean byCurrentDirection, int slot, String link) {
        translate.clearPage();
        translate.history.setPosition(translate.position);
        translate.position = 0;
        translate.collectGarbage();
        translate.launcher.sendWordWithLink(word, slot, byCurrentDirection, link);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {

        // Only the internal fake:/translation page counts as a shown translation; other finished
        // loads change nothing here.
        if (url.startsWith("fake:/translation")) {
            if (translate.listener != null)
               translate.listener.onShown();
            WordItem wordItem = ClientState.getCurrentWord();

            // The word is appended only at position 0, the value showResult resets to before
            // loading a new word.
            if (wordItem != null && translate.position == 0)
                translate.history.addItem(wordItem);

            translate.requestFocus();
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (this.translate.listener != null)
            this.translate.listener.onHidden();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = true;

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        int slot = 0;
        List<String> segments;

        if (!scheme.equals("table"))
            translate.releaseBuilder();

        segments = uri.getPathSegments();

        try {
            // The first path segment picks the slot passed to the launcher calls below, e.g.
            // dict:/3#word gives slot 3.
            slot = Integer.parseInt(segments.get(0));
        } catch (Exception e) {
            // no numeric first path segment: keep 0
        }

        if (scheme.equals("dict")) {

            String lang = uri.getQueryParameter("lang");
            boolean byCurrentDirection = false;
            // byCurrentDirection becomes true only when lang is exactly "1": "01" parses to 1 but
            // fails the string check, and a non-numeric lang throws NumberFormatException.
            if (lang != null && Integer.valueOf(lang).intValue() == 1) {
                byCurrentDirection = lang.equals(String.valueOf(1));
            }
            showResult(uri.getFragment(), byCurrentDirection, slot, null);
        }
        else
        if (scheme.equals("sound")) {
            String id = uri.getQueryParameter("id");
            // The id query parameter must be numeric and ClientState must hold a current word, or
            // this call throws.
            this.translate.launcher.playWord(slot, Integer.valueOf(id).intValue(), ClientState.getCurrentWord().getWord(), null);
        }
        else
        if (scheme.equals("link")) {
            String label = uri.getQueryParameter("label");
            // The fragment carries the URL-encoded target word, and the label query parameter is
            // passed on as the link.
            showResult(URLDecoder.decode(uri.getFragment()), false, slot, label);
        }
        else
        if (scheme.equals("info")) {
            String label = uri.getQueryParameter("label");
            this.translate.collectGarbage();
            this.translate.launcher.sendLinkMessage(slot, URLDecoder.decode(uri.getFragment()), label);
        }
        else
        if (scheme.equals("image")) {
            Intent intent = new Intent(translate.activity, WebImage.class);
            intent.putExtra("tag", "img");
            intent.putExtra("url", (new android.net.Uri.Builder()).scheme("http").encodedAuthority(uri.getAuthority()).encodedPath(uri.getPath()).build().toString());
            this.translate.activity.startActivity(intent);
        }
        else
        if (scheme.equals("table")) {
            Intent intent = new Intent(translate.activity, WebImage.class);
            intent.putExtra("tag", "table");
            // The path minus its leading slash becomes the url extra, e.g. table:/t5 passes "t5".
            intent.putExtra("url", uri.getPath().substring(1));
            this.translate.activity.startActivity(intent);
        }
        else
        if (scheme.equals("mailto")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            this.translate.activity.startActivity(intent);
        }
        else
        if (scheme.equals("http")) {
            // An http link whose authority is Registration opens the serial input dialog on this
            // window's activity instead of a browser.
            if (uri.getAuthority().equals("Registration")) {
                DialogUtils dialogutils = DialogUtils.getInstance();
                dialogutils.setActivity(translate.activity);
                dialogutils.showInputDialog();
            } else {
                String address = URLDecoder.decode(url);
                // A single trailing slash is dropped, so an address ending in "a/b/" is opened as
                // "a/b".
                if (address.endsWith("/"))
                    address = address.substring(0, -1 + address.length());
                WindowBuy.openUrl(translate.activity, address);
            }
        } else
            handled = false;
        // True means this client consumed the URL; only unrecognised schemes return false so the
        // WebView loads them itself.
        return handled;

    }
}
