/*
 * Shows the search help, an HTML string resource, in a WebView under a title set to the search
 * title. The window title feature is dropped before setContentView, as Android requires, and the
 * WebView is destroyed before super.onDestroy.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

public class HelpSearch extends Activity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.webview);
        webView = (WebView) findViewById(R.id.web_view);

        ((TextView)findViewById(android.R.id.title))
                .setText(R.string.search_title);
        webView
                .loadDataWithBaseURL("file:///", getString(R.string.search_help), "text/html", "UTF-8", null);
    }

    @Override
    protected void onDestroy() {
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }

}
