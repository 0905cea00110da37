package com.evrivo.ui;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class InfoPageClient extends WebViewClient {
    final WebView view;
    final SearchInfoActivity activity;

    InfoPageClient(final SearchInfoActivity searchinfoactivity, final WebView webview) {
        activity = searchinfoactivity;
        view = webview;
    }

    @Override
    public final void onPageFinished(final WebView webview, final String s) {
        super.onPageFinished(webview, s);
        new Handler().post(new ShowInfoRunnable(this));
    }
}
