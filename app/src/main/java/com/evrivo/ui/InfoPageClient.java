/*
 * Waits until the info page has loaded into the WebView, then posts a ShowInfoRunnable, so the
 * view goes on screen only once it has content.
 */
package com.evrivo.ui;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class InfoPageClient extends WebViewClient {
    final WebView view;
    final SearchInfoActivity activity;

    InfoPageClient(final SearchInfoActivity activity, final WebView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onPageFinished(final WebView webView, final String url) {
        super.onPageFinished(webView, url);
        new Handler().post(new ShowInfoRunnable(this));
    }
}
