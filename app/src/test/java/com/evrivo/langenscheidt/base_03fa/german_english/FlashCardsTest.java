/*
 * Tests the flash-cards features under Robolectric with an unregistered application that is
 * already past its first-start notices. Flash-card apps are simulated by registering activities
 * for the RUN action with the shadow package manager; the Start context menu then offers the
 * market when there are none, runs the single app with the card's extras, or lists several for a
 * choice. LookupCard is started in single or multi mode, and its result is checked together with
 * what the card content provider answers for the returned dict: link.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Flash cards: "add to flash cards" / run the flash-cards app from Start, LookupCard's word picker, the card provider. */
@RunWith(RobolectricTestRunner.class)
public class FlashCardsTest {
    /**
     * The action flash-card apps are found by; installFlashApp registers activities for it.
     */
    static final String RUN = "com.paragon.all_flash.action.RUN";
    Context context;

    @Before
    public void setUp() throws Exception {
        context = DictionaryTest.startPastNotices();
    }

    /** Makes the package manager know a flash-cards activity for RUN. */
    void installFlashApp(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Cards";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = pkg;
        // Makes the package manager return this entry for RUN, with the class name pkg + ".Cards"
        // that the launch test expects.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(RUN), info);
    }

    Start startList() throws Exception {
        Start start = Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The word list fills asynchronously; up to 200 settles until the adapter exists and is
        // not empty.
        for (int i = 0; i < 200 && (start.getListView().getAdapter() == null || start.getListView().getAdapter().isEmpty()); i++)
            StartApp.settle(null, null);
        return start;
    }

    /** Long-presses the list row and picks "Add to flash cards" from the context menu. */
    void addToFlashCards(Start start, int position) throws Exception {
        ListView list = start.getListView();
        // Measure and layout are needed, or the list has no child views and getChildAt finds no
        // row.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // "Add to flash cards" is checked to be the first entry before it is clicked.
        assertEquals(context.getString(R.string.add_to_flash_cards), menu.getListView().getAdapter().getItem(0).toString());
        menu.getListView().performItemClick(null, 0, 0);
        StartApp.settle(null, null);
    }

    @Test
    public void addWithoutFlashAppOffersTheMarket() throws Exception {
        Start start = startList();
        addToFlashCards(start, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.flash_app_missing), shadowOf(dialog).getMessage().toString());
        // The positive button opens an http market link through ACTION_VIEW and dismisses the
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(null, null);
        Intent market = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().startsWith("http"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addWithOneFlashAppRunsItWithTheCard() throws Exception {
        installFlashApp("org.example.cards");
        Start start = startList();
        // The row's item is read before the menu opens, so the extras can be compared with it.
        WordItem item = (WordItem) start.getListView().getAdapter().getItem(1);
        addToFlashCards(start, 1);
        Intent run = shadowOf(start).getNextStartedActivity();
        assertEquals(new ComponentName("org.example.cards", "org.example.cards.Cards"), run.getComponent());
        assertEquals(RUN, run.getAction());
        assertEquals(item.getWord(), run.getStringExtra("wordExpr"));
        // wordDef is a dict: URI whose id parameter is the original word id.
        Uri def = Uri.parse(run.getStringExtra("wordDef"));
        assertEquals("dict", def.getScheme());
        assertEquals(String.valueOf(item.getOriginalWordId()), def.getQueryParameter("id"));
        assertTrue(run.getStringExtra("soundExpr").startsWith("sound:/"));

        // the options menu's flash cards item runs the app without a card
        shadowOf(start).clickMenuItem(0x7f0b0084);
        // This second launch goes to the same package and carries no wordExpr.
        run = shadowOf(start).getNextStartedActivity();
        assertEquals("org.example.cards", run.getComponent().getPackageName());
        assertNull(run.getStringExtra("wordExpr"));
    }

    @Test
    public void addWithSeveralFlashAppsLetsTheUserChoose() throws Exception {
        installFlashApp("org.example.one");
        installFlashApp("org.example.two");
        Start start = startList();
        addToFlashCards(start, 0);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView apps = chooser.getListView();
        // Both installed apps are listed, and position 1 picks the second one, whose intent still
        // carries Apfel from row 0.
        assertEquals(2, apps.getAdapter().getCount());
        apps.performItemClick(null, 1, 1);
        Intent run = shadowOf(start).getNextStartedActivity();
        assertEquals("org.example.two", run.getComponent().getPackageName());
        assertEquals("Apfel", run.getStringExtra("wordExpr"));
    }

    LookupCard lookupCard(boolean multi) throws Exception {
        // The boolean "multi" extra chooses between picking one word and checking several.
        LookupCard card = Robolectric.buildActivity(LookupCard.class, new Intent().putExtra("multi", multi)).setup().get();
        StartApp.settle(null, null);
        ListView list = card.getListView();
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        return card;
    }

    @Test
    public void lookupCardSingleReturnsThePickedWord() throws Exception {
        LookupCard card = lookupCard(false);
        EditText input = (EditText) card.findViewById(0x7f0b0009);
        input.setText("Haus");
        StartApp.settle(null, null);
        ListView list = card.getListView();
        // Typing selects the matching row, so the test uses the selected position instead of
        // searching the list.
        int position = list.getSelectedItemPosition();
        WordItem item = (WordItem) list.getAdapter().getItem(position);
        assertEquals("Haus", item.getWord());
        list.performItemClick(null, position, position);
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        Intent result = shadowOf(card).getResultIntent();
        assertEquals("Haus", result.getStringExtra("wordExpr"));
        // wordDef and soundDef are the URIs built by Start.dictUri and Start.soundUri for the same
        // item.
        assertEquals(Start.dictUri(item).toString(), result.getStringExtra("wordDef"));
        assertEquals(Start.soundUri(item.getLanguageId(), item.getLookupId(), "Haus").toString(),
                result.getStringExtra("soundDef"));
        assertNotNull(result.getStringExtra("soundExpr"));

        // the flash-cards app reads the card of that dict:/ link from the card provider
        Uri def = Uri.parse(result.getStringExtra("wordDef"));
        // The provider's authority is the package name plus ".flashcards", and the dict: URI's
        // path and query are reused unchanged.
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".flashcards" + def.getEncodedPath() + "?" + def.getEncodedQuery());
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Haus", cursor.getString(cursor.getColumnIndex("expression")));
        String html = cursor.getString(cursor.getColumnIndex("definition"));
        // The definition is a full HTML page that holds the translation.
        assertTrue(html, html.contains("house") && html.contains("</body>"));
        assertEquals(result.getStringExtra("soundDef"), cursor.getString(cursor.getColumnIndex("sound_uri")));
        cursor.close();
    }

    @Test
    public void lookupCardMultiReturnsTheCheckedWords() throws Exception {
        LookupCard card = lookupCard(true);
        ListView list = card.getListView();
        // Pressing done with nothing checked shows a toast and leaves the screen open.
        card.findViewById(0x7f0b000b).performClick();
        assertFalse(card.isFinishing());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(context.getString(R.string.cant_create_word_card_empty_toast), toast.getText().toString());

        // Rows 0 and 2 are checked, so the result's ids parameter is "0,2" and its last path
        // segment is the language id.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        card.findViewById(0x7f0b000b).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        Uri uri = shadowOf(card).getResultIntent().getData();
        assertEquals("dict", uri.getScheme());
        assertEquals("0,2", uri.getQueryParameter("ids"));
        assertEquals(String.valueOf(((WordItem) list.getAdapter().getItem(0)).getLanguageId()), uri.getLastPathSegment());
    }
}
