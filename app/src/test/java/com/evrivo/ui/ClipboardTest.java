/*
 * Robolectric tests that put text on the system clipboard, launch the start screen and check which
 * activity it starts next. A single word leads to an article screen whose WebView shows the
 * translation. A sentence leads to ClipboardActivity, where dictionary words carry WordLinkSpans.
 * Both tests go through startWithClipboard, which must set the clip before the launch.
 */
package com.evrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrivo.langenscheidt.base_03fa.german_english.MenuTest;
import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Clipboard translation when the start screen comes up (ClipboardManager, ClipboardActivity). */
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

    /**
     * Sets the clip first so the start screen finds it as it comes up, then calls MenuTest.settle
     * until the start screen records a started activity. It gives up after 100 rounds and then
     * returns null.
     */
    private static Intent startWithClipboard(String text) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
        Start start = MenuTest.launch();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            MenuTest.settle(null, null);
            next = Shadows.shadowOf(start).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void oneWordOpensItsTranslation() throws Exception {
        Intent next = startWithClipboard("Haus");
        // The article class is read from the intent's component name, so this test does not fix
        // which activity shows a single word.
        android.app.Activity article = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup().get();
        MenuTest.settle(article, WebView.class);
        String html = Shadows.shadowOf(MenuTest.find(article.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("house"));
    }

    @Test
    public void sentenceOpensClipboardScreenWithTheDictionaryWordsMarked() throws Exception {
        Intent next = startWithClipboard("Das Haus, der Baum und xyz");
        assertEquals(ClipboardActivity.class.getName(), next.getComponent().getClassName());
        ClipboardActivity screen = Robolectric.buildActivity(ClipboardActivity.class, next).setup().get();
        MenuTest.settle(null, null);
        Spanned text = (Spanned) ((TextView) screen.findViewById(R.id.text)).getText();
        List<String> marked = new ArrayList<String>();
        for (WordLinkSpan span : text.getSpans(0, text.length(), WordLinkSpan.class)) {
            marked.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        // "xyz" stands for a word with no dictionary entry; it must stay unmarked while the two
        // dictionary nouns are marked.
        assertTrue(marked.toString(), marked.contains("Haus") && marked.contains("Baum") && !marked.contains("xyz"));
        // the first word's translation shows beside the text
        MenuTest.settle(screen, WebView.class);
        // The WebView is read straight from the screen's webView field once it has loaded.
        String html = Shadows.shadowOf(screen.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("house"));
        // Exactly one BackgroundColorSpan means a single word is highlighted: the one whose
        // translation is shown.
        assertEquals(1, text.getSpans(0, text.length(), BackgroundColorSpan.class).length);
    }
}
