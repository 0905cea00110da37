/*
 * Builds a small HTML help page about search modes and shows it in a WebView. onCreate reads an
 * optional "type" extra that names a SearchType. Each of the three handled modes gets a single
 * hint row, while no extra or any other mode gets a titled list of rows for the modes found in the
 * remove_info string-list extra. Rows embed their icons inline as base64 PNG data URIs. The
 * WebView is not attached here; InfoPageClient puts it on screen once the page has finished
 * loading.
 */
package com.evrivo.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.TranslationUtils;
import com.evrivo.quickaction.SearchQuickAction.SearchType;

import java.util.List;

public class SearchInfoActivity extends Activity {
    public static String REMOVE_INFO_EXTRA;
    public static int FLAG_FIRST;
    public static int FLAG_SECOND;
    public static int FLAG_THIRD;
    /**
     * Holds the page head: the viewport setting and the styles for the rounded white box and the
     * grey body.
     */
    private static StringBuilder htmlHeader;
    private static String htmlFooter;

    static {
        SearchInfoActivity.REMOVE_INFO_EXTRA = "remove_info";
        // Distinct single-bit values 1, 2 and 4, so they can be combined with | and tested with &.
        SearchInfoActivity.FLAG_FIRST = 1;
        SearchInfoActivity.FLAG_SECOND = 1 << 1;
        SearchInfoActivity.FLAG_THIRD = 1 << 2;
        SearchInfoActivity.htmlHeader = new StringBuilder();
        SearchInfoActivity.htmlFooter = "</body>\r\n</html>";
    }

    public SearchInfoActivity() {
        super();
        // the header is shared by all instances, so it is built only once
        if (SearchInfoActivity.htmlHeader.length() == 0) {
            SearchInfoActivity.htmlHeader.append("<html>").append("<head>\r\n").append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\" />\r\n").append("<style type=\"text/css\">\r\n").append(".box {\r\n").append("  -webkit-border-radius: 10px;\r\n").append("  background-color:white;\r\n").append("  padding:10px;\r\n").append("  font-family:Arial;\r\n").append("}\r\n").append("body{ background-color:#e1e1e1;}").append("</style>\r\n").append("</head>\r\n").append("<body>\r\n");
        }
    }

    /**
     * Requires the REMOVE_INFO_EXTRA list in the intent. The title is formatted with the list's
     * size. A row then follows, after a line break, for each of the three handled SearchType
     * values whose toString appears in the list. For example, a list holding the voice and
     * pen-reader values gives a title with 2 and two rows.
     */
    private void appendSearchTypes(final StringBuilder sb) {
        final List searchTypes = this.getIntent().getStringArrayListExtra(REMOVE_INFO_EXTRA);
        final String title = this.getString(R.string.SEARCHINFO_TITLE, new Object[]{searchTypes.size()});
        sb.append("<div align=\"center\">").append("<b>").append(title).append("</b>").append("</div>\r\n");
        if (searchTypes.contains(SearchType.GOOGLES.toString())) {
            sb.append("<BR>");
            this.appendTypeRow(sb, this.getString(R.string.SEARCHINFO_GOOGLEHINT), R.drawable.click_plus);
        }
        if (searchTypes.contains(SearchType.VOICE.toString())) {
            sb.append("<BR>");
            this.appendTypeRow(sb, this.getString(R.string.SEARCHINFO_SPEECHHINT), R.drawable.speach_plus);
        }
        if (searchTypes.contains(SearchType.PENREADER.toString())) {
            sb.append("<BR>");
            this.appendTypeRow(sb, this.getString(R.string.SEARCHINFO_HWRHINT), R.drawable.click_minus);
        }
    }

    /**
     * Writes one rounded white box holding a 30x30 copy of iconId floated left, followed by the
     * hint text.
     */
    private void appendTypeRow(final StringBuilder sb, final String hint, final int iconId) {
        sb.append("<div class=\"box\"><img align=\"left\" width=\"30\" height=\"30\"   src=\"data:image/png;base64,").append(TranslationUtils.bitmapToBase64(BitmapFactory.decodeResource(this.getResources(), iconId))).append("\"/>");
        // The pen-reader row shows the platform close icon inline instead of its own icon; the
        // other rows reuse iconId.
        int inlineIconId = iconId;
        if (iconId == R.drawable.click_minus) {
            inlineIconId = android.R.drawable.ic_menu_close_clear_cancel;
        }
        // "XXX" in the hint text is replaced by an inline icon
        final StringBuilder inlineIcon = new StringBuilder();
        inlineIcon.append("<img width=\"16\" height=\"16\"   src=\"data:image/png;base64,").append(TranslationUtils.bitmapToBase64(BitmapFactory.decodeResource(this.getResources(), inlineIconId))).append("\"/>");
        sb.append(hint.replace("XXX", inlineIcon.toString())).append("</div>\r\n");
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final String typeName = this.getIntent().getStringExtra("type");
        SearchType type = null;
        // An absent extra leaves type null, which leads to the list page.
        if (typeName != null) {
            try {
                type = SearchType.valueOf(typeName);
            } catch (Exception e) {
                this.finish();
                return;
            }
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(SearchInfoActivity.htmlHeader);
        if (type != null) {
            switch (type) {
                case GOOGLES:
                    this.appendTypeRow(sb, this.getString(R.string.SEARCHINFO_GOOGLEHINT), R.drawable.click_plus);
                    break;
                case VOICE:
                    this.appendTypeRow(sb, this.getString(R.string.SEARCHINFO_SPEECHHINT), R.drawable.speach_plus);
                    break;
                case PENREADER:
                    this.appendTypeRow(sb, this.getString(R.string.SEARCHINFO_HWRHINT), R.drawable.click_minus);
                    break;
                // SearchType constants other than these three show the list page instead.
                default:
                    this.appendSearchTypes(sb);
                    break;
            }
        } else {
            this.appendSearchTypes(sb);
        }
        sb.append(SearchInfoActivity.htmlFooter);
        final WebView webView = new WebView(this.getApplicationContext());
        // The ARGB int is 0xFFE1E1E1, the same grey as the body background set in the header.
        webView.setBackgroundColor(-1973791);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadDataWithBaseURL("fake:/translation", sb.toString(), "text/html", "UTF-8", null);
        // InfoPageClient's onPageFinished later places this view on screen.
        webView.setWebViewClient(new InfoPageClient(this, webView));
    }
}
