/*
 * Drives the favourites feature through real activities under Robolectric. Helpers type a word on
 * the start screen, choose the last context-menu entry, open FavoritesActivity from the intent
 * that menu item 1007 starts, and read its rows once the adapter is set. HistoryTest.restart
 * relaunches the start screen between steps to show that additions and deletions persist. The sync
 * test runs a local SyncServer with a second SyncClient on the same account, so it can check what
 * is uploaded and that another device's add and delete are merged.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Favourites: added from a start-screen row's context menu, listed by FavoritesActivity, kept in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /** Types the word and chooses "add to favourites" in the context menu of its row. */
    static void addFavorite(Start start, String word) throws Exception {
        // SoundTest.type enters the word and SoundTest.row finds its list row, so the menu opens
        // for that word's row.
        SoundTest.type(start, word);
        assertTrue(start.getListView().showContextMenuForChild(SoundTest.row(start, word)));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The add entry must be the menu's last item; the same position is then clicked.
        assertEquals(start.getString(R.string.add_to_favorites),
                StartApp.texts(menu.getListView().getAdapter().getView(menu.getListView().getCount() - 1, null, menu.getListView())));
        Shadows.shadowOf(menu).clickOnItem(menu.getListView().getCount() - 1);
        // Settles pending work so the favourite is stored before the caller's next step.
        StartApp.settle(null, null);
    }

    static FavoritesActivity openFavorites(Start start) throws Exception {
        // Robolectric only records the started intent, so the test checks request code 205 and
        // builds FavoritesActivity from that intent itself.
        Shadows.shadowOf(start).clickMenuItem(1007);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(start).getNextStartedActivityForResult();
        assertEquals(205, sent.requestCode);
        return Robolectric.buildActivity(FavoritesActivity.class, sent.intent).setup().get();
    }

    static String rows(FavoritesActivity screen) throws Exception {
        // The adapter is set asynchronously; up to 100 settles are allowed before the rows are
        // read.
        for (int i = 0; i < 100 && screen.listView.getAdapter() == null; i++) {
            StartApp.settle(null, null);
        }
        return HistoryTest.rows(screen, screen.listView).toString();
    }

    /** Answers the confirmation the screen shows with its "Yes" button. */
    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // On this dialog "Yes" is the negative button, so the label is checked before that button
        // is clicked.
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void addedFromTheContextMenuListedOpenedKeptAndDeletedAfterConfirm() throws Exception {
        ActivityController<Start> controller = HistoryTest.launch();
        addFavorite(controller.get(), "Haus");
        addFavorite(controller.get(), "Apfel");
        // Haus is added a second time yet listed once, and the list is ordered by word, not by
        // insertion.
        addFavorite(controller.get(), "Haus");
        FavoritesActivity favorites = openFavorites(controller.get());
        assertEquals("[Apfel, Haus]", rows(favorites));
        // Position 1 is Haus, and tapping it starts TranslateActivity with the word and its
        // dictionary id as extras.
        favorites.listView.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult tap = Shadows.shadowOf(favorites).getNextStartedActivityForResult();
        assertEquals(TranslateActivity.class.getName(), tap.intent.getComponent().getClassName());
        assertEquals("Haus", tap.intent.getStringExtra("word"));
        assertEquals(Utils.fourCharToInt("03FA"), tap.intent.getIntExtra("dictId", 0));

        // A restart shows the list comes back from storage, not from the earlier activity.
        controller = HistoryTest.restart(controller);
        favorites = openFavorites(controller.get());
        assertEquals("[Apfel, Haus]", rows(favorites));
        // A long press on row 0 deletes Apfel only after the confirmation.
        favorites.listView.getOnItemLongClickListener().onItemLongClick(favorites.listView, null, 0, 0);
        confirm();
        StartApp.settle(null, null);
        assertEquals("[Haus]", rows(favorites));

        controller = HistoryTest.restart(controller);
        favorites = openFavorites(controller.get());
        assertEquals("[Haus]", rows(favorites));
        // Options item 1 clears the whole list after confirmation, and the empty view becomes
        // visible.
        Shadows.shadowOf(favorites).clickMenuItem(1);
        confirm();
        StartApp.settle(null, null);
        assertEquals("[]", rows(favorites));
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.emptyView).getVisibility());

        controller = HistoryTest.restart(controller);
        assertEquals("[]", rows(openFavorites(controller.get())));
    }

    /** Kept over a restart, a favourite found by an inflected form is the same favourite as its base word. */
    @Test
    public void baseWordOfAKeptInflectedFavouriteIsNotAddedTwice() throws Exception {
        // SoundTest.installParts must run before launch for the inflected form Häuser to be found.
        SoundTest.installParts();
        ActivityController<Start> controller = HistoryTest.launch();
        addFavorite(controller.get(), "Häuser");
        controller = HistoryTest.restart(controller);
        addFavorite(controller.get(), "Haus");
        // The row keeps the inflected form saved first; adding the base word Haus adds no second
        // row.
        assertEquals("[Häuser]", rows(openFavorites(controller.get())));
    }

    /** With a saved sync account, opening the list sends the new favourite and merges the one another device synced. */
    @Test
    public void syncSendsAddedFavouritesAndMergesThoseFromAnotherDevice() throws Exception {
        standin.SyncServer server = standin.SyncServer.start();
        try {
            server.addAccount("reader@example.com", "secret");
            // The sync password is the MD5 digest as hex; BigInteger drops leading zeros, so %032x
            // pads the result back to 32 digits.
            String pass = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest("secret".getBytes("UTF-8"))));
            ActivityController<Start> controller = HistoryTest.launch();
            Start start = controller.get();
            // A second client on the same account plays the other device and writes to the server
            // directly.
            com.evrivo.sync.SyncClient otherDevice = new com.evrivo.sync.SyncClient(
                    new java.net.URI(start.getString(R.string.sync_host)), "reader@example.com", pass);
            com.evrivo.sync.IWordSyncImpl other = new com.evrivo.sync.IWordSyncImpl();
            other.setWord("Apfel");
            other.setFromLanguage("germ");
            other.setToLanguage("engl");
            other.setBaseId("03FA");
            other.setAction(com.evrivo.sync.SyncAction.ADD);
            // Sync times are whole seconds.
            other.setTime(System.currentTimeMillis() / 1000);
            assertTrue(otherDevice.syncFavorites(java.util.Collections.singletonList(other), 0, 0).isSuccess());

            addFavorite(start, "Haus");
            // a favourite whose dictionary is no longer installed is listed and stops neither the list nor the sync
            WordItem gone = new WordItem();
            gone.setWord("Maus");
            gone.setLanguageId(Utils.fourCharToInt("03FC"));
            ((EvriVoApplication) start.getApplication()).getLauncher().getFavorites().add(gone);
            // Saving the sync credentials is what makes opening the list sync.
            start.getSharedPreferences("evrivo_settings", 0).edit().putString("sync_email", "reader@example.com").putString("sync_pass", pass).commit();
            assertEquals("[Apfel, Haus, Maus]", rows(openFavorites(start)));
            // A TreeSet sorts the decoded entries; Maus is listed locally but is not among the
            // server's items.
            java.util.Set<String> stored = new java.util.TreeSet<String>();
            for (standin.SyncServer.Item item : server.getFavorites("reader@example.com")) {
                stored.add(new String(java.util.Base64.getDecoder().decode(item.w), "UTF-8") + " " + item.from + " " + item.to + " " + item.base);
            }
            assertEquals("[Apfel germ engl 03FA, Haus germ engl 03FA]", stored.toString());

            // the other device deletes Haus: the next sync removes it here too
            other.setWord("Haus");
            other.setAction(com.evrivo.sync.SyncAction.DELETE);
            // One second later than the add, so the delete is the newer action.
            other.setTime(System.currentTimeMillis() / 1000 + 1);
            assertTrue(otherDevice.syncFavorites(java.util.Collections.singletonList(other), 0, 0).isSuccess());
            assertEquals("[Apfel, Maus]", rows(openFavorites(start)));
        } finally {
            // In finally, so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
