/*
 * Queries the widget content provider by URI path and checks its rows against the text source that
 * the sample dictionary is built from. The number of words is worked out from that source as the
 * count of "\n== " headings minus the @info ones. For example, 35 headings of which 3 are @info
 * give 36 − 1 − 4 + 1 = 32. The test checks that the last index returns that word and its dict:
 * address, and that one past the last index still returns a row.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    private static final String AUTHORITY = "com.evrivo.langenscheidt.base_03fa.german_english.widget";

    private static Cursor query(ContentResolver resolver, String path) {
        Cursor cursor = resolver.query(Uri.parse("content://" + AUTHORITY + "/" + path), null, null, null, null);
        // Every query in this test must return at least one row, and the cursor is left on the
        // first.
        assertTrue(path, cursor.moveToFirst());
        return cursor;
    }

    @Test
    public void servesTheLastWordAndTakesOnePastItAsNoIndex() throws Exception {
        Robolectric.setupContentProvider(WidgetProvider.class, AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // An empty path returns some entry; column 2 is an address whose last path segment is the
        // dictionary id used below.
        String any = query(resolver, "").getString(2);
        String dictId = Uri.parse(any).getLastPathSegment();
        String source = new String(Files.readAllBytes(Paths.get("src/main/data/03FA.txt")), StandardCharsets.UTF_8);
        int count = source.split("\n== ").length - 1 - source.split("\n== @info").length + 1;

        // Index count − 1 is the last word: its dict_uri carries that id, and its word appears as
        // a heading in the source.
        Cursor last = query(resolver, dictId + "/" + (count - 1));
        assertEquals("dict:/" + dictId + "?id=" + (count - 1), last.getString(last.getColumnIndex("dict_uri")));
        assertTrue(last.getString(0), source.contains("\n== " + last.getString(0) + "\n"));
        // Column 1 consists only of lowercase hex byte pairs.
        assertTrue(last.getString(1).matches("([0-9a-f]{2})+"));
        // One past the last index is not an error: it still returns a three-column row with a word
        // from the source.
        Cursor past = query(resolver, dictId + "/" + count);
        assertEquals(3, past.getColumnCount());
        assertTrue(source.contains("\n== " + past.getString(0) + "\n"));
    }
}
