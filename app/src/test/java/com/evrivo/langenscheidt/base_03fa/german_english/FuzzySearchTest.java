/*
 * Drives the fuzzy and wildcard search screen opened from the start screen's menu. find() types
 * into the input, presses the fuzzy or wildcard button, waits for the background search thread and
 * its static result, then reads the words from the list adapter. Other tests check that a tapped
 * result opens TranslateActivity with the fuzzy flag set, the backspace button's short and long
 * press, and the help page.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The fuzzy and wildcard search screen opened from the start screen's menu, and its help page. */
@RunWith(RobolectricTestRunner.class)
public class FuzzySearchTest {
    Start start;
    FuzzySearch search;

    @Before
    public void open() throws Exception {
        start = HistoryTest.launch().get();
        // Menu item 1004 must start the search for result with request code 203; the test builds
        // the activity from that intent.
        Shadows.shadowOf(start).clickMenuItem(1004);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(start).getNextStartedActivityForResult();
        assertEquals(203, sent.requestCode);
        search = Robolectric.buildActivity(FuzzySearch.class, sent.intent).setup().get();
    }

    /** Types the text, presses the button and answers the words the list shows when the search is done. */
    List<String> find(String text, int button) throws Exception {
        search.searchInput.setText(text);
        // searchResult is static, so the previous value is kept to tell when a new search has
        // finished.
        Object before = FuzzySearch.searchResult;
        search.findViewById(button).performClick();
        // Polls until the thread has ended and the result has changed, giving up after 200 × 25 ms
        // = 5 seconds.
        for (int i = 0; i < 200 && (search.searchThread.isAlive() || FuzzySearch.searchResult == before); i++) {
            Thread.sleep(25);
        }
        StartApp.settle(null, null);
        ListView list = search.getListView();
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add(((WordItem) list.getAdapter().getItem(i)).getWord());
        }
        return words;
    }

    @Test
    public void misspeltWordListsItsHeadwordFirstAndATapOpensIt() throws Exception {
        List<String> words = find("Hauss", R.id.search);
        assertEquals(words.toString(), "Haus", words.get(0));
        // Only the top row and an upper bound of 30 rows are pinned; the rest of the ranking may
        // vary.
        assertTrue(words.toString(), words.size() <= 30 && !words.contains("Hund"));
        search.getListView().performItemClick(null, 0, 0);
        Intent opened = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), opened.getComponent().getClassName());
        WordItem item = (WordItem) opened.getSerializableExtra("item");
        assertEquals("Haus", item.getWord());
        assertEquals(start.getDictionary().indexOf("Haus"), item.getOriginalWordId());
        assertTrue(opened.getBooleanExtra("fuzzy", false));
    }

    @Test
    public void wildcardListsExactlyTheMatchingHeadwords() throws Exception {
        assertEquals("[Hand, Haus]", find("ha*", R.id.wildcard).toString());
        // "?au*" needs exactly one letter before "au", so Frau and Auto are left out.
        assertEquals("[Baum, Haus, laufen]", find("?au*", R.id.wildcard).toString());
        assertEquals("[]", find("xq*", R.id.wildcard).toString());
        // without * or ? the text may stand anywhere in the word
        assertEquals("[Auto, Baum, Frau, Haus, laufen]", find("au", R.id.wildcard).toString());
    }

    @Test
    public void backspaceDeletesALetterLongPressWhatIsBeforeTheCursorAndMenuOpensHelp() throws Exception {
        search.searchInput.requestFocus();
        search.searchInput.setText("Hauss");
        // Cursor at the end, so backspace removes the last "s".
        search.searchInput.setSelection(5);
        search.findViewById(R.id.backspace).performClick();
        assertEquals("Haus", search.searchInput.getText().toString());
        // Cursor after "Ha": the long press removes everything before the cursor and leaves "us".
        search.searchInput.setSelection(2);
        search.findViewById(R.id.backspace).performLongClick();
        assertEquals("us", search.searchInput.getText().toString());

        // HelpSearch loads the search_help text through loadDataWithBaseURL and shows search_title
        // as its title.
        Shadows.shadowOf(search).clickMenuItem(1);
        Intent help = Shadows.shadowOf(search).getNextStartedActivity();
        HelpSearch page = Robolectric.buildActivity(HelpSearch.class, help).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_view);
        assertEquals(search.getString(R.string.search_help), Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(search.getString(R.string.search_title),
                ((android.widget.TextView) page.findViewById(android.R.id.title)).getText().toString());
    }
}
