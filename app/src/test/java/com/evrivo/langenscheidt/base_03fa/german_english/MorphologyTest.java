/*
 * Robolectric tests of word-form lookup through the screens, using SoundTest's helpers to start
 * with a word typed, find its row and open it. article reduces a page to visible text so markup
 * and scripts do not count as matches. The tests check the found-form row's indicator, the base
 * word's article with its forms, the English forms table opened in WebImage, and a word with no
 * forms.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Morphology through the screens: typing an inflected form shows the found-form row, which opens the
 * base word's article followed by the list of its forms.
 */
@RunWith(RobolectricTestRunner.class)
public class MorphologyTest {

    private static String article(Activity activity) throws InterruptedException {
        String html = SoundTest.page(activity);
        // (?s) lets the dot cross line breaks, and \1 closes the same tag that was opened, so
        // whole style and script blocks are dropped before the HTML is turned into text.
        return android.text.Html.fromHtml(html.replaceAll("(?s)<(style|script)[^>]*>.*?</\\1>", "")).toString();
    }

    @Test
    public void inflectedFormFindsItsBaseWord_articleListsTheForms() throws Exception {
        Start start = SoundTest.start("Häuser");
        View found = SoundTest.row(start, "Häuser");
        // morpho_indicator is visible only on a row found through an inflected form.
        assertEquals(View.VISIBLE, found.findViewById(R.id.morpho_indicator).getVisibility());
        String text = article(SoundTest.open(start, found));
        assertTrue(text, text.contains("house"));
        assertTrue(text, text.contains("Word forms of Häuser"));
        assertTrue(text, text.contains("Häusern"));
        assertTrue(text, text.contains("Dativ Plural"));
    }

    @Test
    public void englishPastTenseFindsItsBaseWord() throws Exception {
        Start start = SoundTest.start("");
        // The swap makes the typed "went" look up the English side.
        Shadows.shadowOf(start).clickMenuItem(R.id.menu_swap);
        SoundTest.type(start, "went");
        Activity screen = SoundTest.open(start, SoundTest.row(start, "went"));
        String html = SoundTest.page(screen), text = article(screen);
        assertTrue(text, text.contains("gehen"));
        assertTrue(text, text.contains("Word forms of went"));
        // the forms table of "go" (cells of 34/33/33%) opens by its link, one column per cell
        WebView web = StartApp.find(screen.getWindow().getDecorView(), WebView.class);
        // TranslateActivityTest.link takes the page's link with the "table:" scheme.
        // shouldOverrideUrlLoading returns true when the app handles it itself, here by starting
        // WebImage.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, TranslateActivityTest.link(html, "table:")));
        WebImage table = Robolectric.buildActivity(WebImage.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        String shown = Shadows.shadowOf(table.webView).getLastLoadDataWithBaseURL().data;
        // Span tags are removed first so the row can be compared as plain cells. Each form of "go"
        // fills its own cell with widths 34, 33 and 33 percent.
        assertTrue(shown, shown.replaceAll("</?span[^>]*>", "")
                .contains("<tr><td width=\"34%\" >go</td><td width=\"33%\" >went</td><td width=\"33%\" >gone</td></tr>"));
    }

    @Test
    public void unknownWordGivesNoFoundFormRow_lastBlockWordGivesOne() throws Exception {
        Start start = SoundTest.start("Häusle");
        ListView list = StartApp.find(start.getWindow().getDecorView(), ListView.class);
        // For an unknown word the list still shows every word, so the row count equals the
        // dictionary's word count and no row carries the typed text.
        assertEquals(start.getDictionary().getWordCount(), list.getAdapter().getCount());
        assertFalse(StartApp.texts(list).contains("Häusle"));
        // "gehen" is in the last block of the word set's index
        SoundTest.type(start, "ging");
        // A form whose base word sits in the last index block must still get the found-form row.
        assertEquals(View.VISIBLE, SoundTest.row(start, "ging").findViewById(R.id.morpho_indicator).getVisibility());
    }
}
