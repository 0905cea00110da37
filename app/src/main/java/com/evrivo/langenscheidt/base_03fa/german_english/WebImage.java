/*
 * A full-screen activity without a title bar that shows either a single image or a rendered table
 * in a zoomable WebView. The tag extra of the calling intent picks the mode, and the url extra
 * carries the image address or the table reference. For a table, the HTML comes from the
 * launcher's current builder, which must be an HtmlBuilder. Any other tag, a missing builder or a
 * null rendering leaves the page empty.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.HtmlBuilder;

public class WebImage extends Activity {

    Launcher launcher;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webimage);
        webView = (WebView) findViewById(R.id.webimage);
        webView.getSettings().setBuiltInZoomControls(true);

        launcher = ((EvriVoApplication) getApplication()).getLauncher();

        Intent callingIntent = getIntent();

        if (callingIntent != null) {
            String tag = callingIntent.getStringExtra("tag");
            StringBuilder sb = new StringBuilder();
            String url = callingIntent.getStringExtra("url");

            if (tag.equals("img")) {
                sb.append("<html>");
                sb.append("<img src=\"").append(url);
                sb.append("\">");
                sb.append("</html>");
            } else if (tag.equals("table")) {
                BaseBuilder builder = launcher.getBuilder();
                if (builder != null && builder instanceof HtmlBuilder) {
                    String renderedTable = ((HtmlBuilder)builder).renderTable(url);
                    if (renderedTable != null) {
                        sb.append(renderedTable);
                    }
                }
            }

            // The HTML is loaded with a fixed base URL so that relative references in it resolve
            // against that URL; no history URL is kept.
            webView.loadDataWithBaseURL("fake:/translation", sb.toString(), "text/html", "UTF-8", null);
        }
    }
}
