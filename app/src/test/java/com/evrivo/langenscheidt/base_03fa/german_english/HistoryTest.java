/*
 * Robolectric tests of the word history, run through the real screens. Words opened from Start's
 * input are listed by HistoryActivity newest first without repeats. Each row's subtitle names
 * Start's direction at the time. The list survives a simulated process restart, a tapped row opens
 * TranslateActivity, and the history menu's clear item empties it. The static helpers are shared:
 * launch gets past the optional keyboard notice, open types a word and waits for its article,
 * restart rebuilds the Application's Launcher, and rows reads the visible titles. The last test
 * checks HistorySimple directly.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The history screen opened from the start screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Launches the start screen the way Android does; Back closes the keyboard notice if it comes. */
    static ActivityController<Start> launch() throws Exception {
        // setup() runs create, start and resume. The ACTION_MAIN intent matches how the launcher
        // opens Start.
        ActivityController<Start> controller = Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)).setup();
        Start start = controller.get();
        // This takes the queued for-result intent off the shadow's queue. It is null when Start
        // did not ask for the keyboard notice.
        ShadowActivity.IntentForResult notice = Shadows.shadowOf(start).getNextStartedActivityForResult();
        if (notice != null) {
            Activity dialog = Robolectric.buildActivity(IncomingMessageDialog.class, notice.intent).setup().get();
            dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Handing the dialog's own result code and intent to receiveResult runs Start's
            // onActivityResult, so Start goes on with its startup as after a real dismissal.
            Shadows.shadowOf(start).receiveResult(notice.intent, Shadows.shadowOf(dialog).getResultCode(), Shadows.shadowOf(dialog).getResultIntent());
        }
        // Loading is asynchronous, so this polls up to 12 settle rounds for the list adapter. If
        // it is still null, the controller is returned anyway and the callers' asserts fail.
        for (int i = 0; i < 12 && start.getListAdapter() == null; i++) {
            StartApp.settle(start, ListView.class);
        }
        return controller;
    }

    /** Closes the app and starts it again: a new process has a new Application with a new Launcher. */
    static ActivityController<Start> restart(ActivityController<Start> controller) throws Exception {
        // The old Start is taken through its whole shutdown before the application state is
        // rebuilt, as closing the app would do.
        controller.pause().stop().destroy();
        EvriVoApplication app = (EvriVoApplication) RuntimeEnvironment.getApplication();
        // Launcher is held in a private field, so it is replaced by reflection. With a fresh
        // Launcher, whatever the old one kept in memory is gone, and the history shown after
        // launch() must come from storage.
        Field launcher = EvriVoApplication.class.getDeclaredField("launcher");
        launcher.setAccessible(true);
        launcher.set(app, new Launcher());
        // onCreate runs again so the Application sets itself up around the new Launcher.
        app.onCreate();
        return launch();
    }

    /** Types the word on the start screen, presses Enter and shows the translation it opens until its page is there. */
    static void open(Start start, String word) throws Exception {
        EditText input = (EditText) start.findViewById(R.id.wordInput);
        input.setText(word);
        // The cursor is put at the end, where typing leaves it.
        input.setSelection(word.length());
        // Settling here lets the work posted by the text change finish before Enter is pressed.
        StartApp.settle(null, null);
        // Enter makes Start start TranslateActivity, whose intent is then taken from the shadow's
        // queue.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        showTranslation(Shadows.shadowOf(start).getNextStartedActivity());
    }

    /**
     * Builds the article screen and polls until its WebView has received loadDataWithBaseURL. It
     * tries up to 400 times, idling the main looper and sleeping 25 ms each time, which is about
     * 10 seconds. It then closes the screen whether or not a page came.
     */
    static void showTranslation(Intent intent) throws Exception {
        ActivityController<TranslateActivity> article = Robolectric.buildActivity(TranslateActivity.class, intent).setup();
        for (int i = 0; i < 400 && Shadows.shadowOf(article.get().webView).getLastLoadDataWithBaseURL() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        article.pause().stop().destroy();
    }

    /** Opens the screen from the intent the start screen sent and answers the words its rows show. */
    static List<String> rows(Activity screen, ListView list) throws Exception {
        // Waits until the screen shows a ListView before reading it.
        StartApp.settle(screen, ListView.class);
        List<String> words = new ArrayList<String>();
        // A null adapter gives an empty list. The adapter is fetched again on every pass rather
        // than cached.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so the text read is the
            // current item's title.
            words.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.history_item_title)).getText().toString());
        }
        return words;
    }

    /**
     * Clicks the history menu item, asserts request code 202 on the intent Start sent, and builds
     * HistoryActivity from that same intent.
     */
    HistoryActivity openHistory(Start start) throws Exception {
        Shadows.shadowOf(start).clickMenuItem(R.id.menu_history);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(start).getNextStartedActivityForResult();
        assertEquals(202, sent.requestCode);
        return Robolectric.buildActivity(HistoryActivity.class, sent.intent).setup().get();
    }

    @Test
    public void openedWordsAreListedNewestFirstKeptOverARestartOpenedByTapAndCleared() throws Exception {
        ActivityController<Start> controller = launch();
        // The order Haus, Apfel, Haus expects the repeat to move Haus to the front rather than add
        // a second row, giving [Haus, Apfel].
        open(controller.get(), "Haus");
        open(controller.get(), "Apfel");
        open(controller.get(), "Haus");
        HistoryActivity history = openHistory(controller.get());
        assertEquals("[Haus, Apfel]", rows(history, history.getListView()).toString());
        // The first row's subtitle must equal the name of Start's current direction.
        assertEquals(controller.get().getDirection().getName(), ((TextView) history.getListView().getAdapter().getView(0, null, history.getListView())
                .findViewById(R.id.history_item_subtitle)).getText().toString());

        // After the simulated restart the same two rows must appear.
        controller = restart(controller);
        history = openHistory(controller.get());
        assertEquals("[Haus, Apfel]", rows(history, history.getListView()).toString());
        // Position 1 is Apfel, the older entry.
        history.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult tap = Shadows.shadowOf(history).getNextStartedActivityForResult();
        assertEquals(TranslateActivity.class.getName(), tap.intent.getComponent().getClassName());
        assertEquals("Apfel", tap.intent.getStringExtra("word"));
        // Tapping a row must carry both the word and the dictionary id of the direction it was
        // opened in.
        assertEquals(0x30334641, tap.intent.getIntExtra("dictId", 0));

        // Item 0 of the history menu must finish the screen. The restart that follows checks that
        // the emptied list was stored.
        Shadows.shadowOf(history).clickMenuItem(0);
        assertTrue(history.isFinishing());
        controller = restart(controller);
        history = openHistory(controller.get());
        assertEquals("[]", rows(history, history.getListView()).toString());
    }

    /** Back on the start screen (onActivityResult, then onResume) the list stays in the direction of the word opened. */
    @Test
    public void wordOfTheOtherDirectionOpenedFromHistoryKeepsItsDirectionOnReturn() throws Exception {
        ActivityController<Start> controller = launch();
        Start start = controller.get();
        // The direction is swapped before "house" is opened and swapped back afterwards, so the
        // history entry belongs to the direction Start is not showing.
        Shadows.shadowOf(start).clickMenuItem(R.id.menu_swap);
        StartApp.settle(null, null);
        open(start, "house");
        Shadows.shadowOf(start).clickMenuItem(R.id.menu_swap);
        StartApp.settle(null, null);
        HistoryActivity history = openHistory(start);
        // Start is stopped as it would be behind HistoryActivity, so the return goes through
        // onActivityResult and then start and resume, as on a device.
        controller.pause().stop();
        assertEquals("[house]", rows(history, history.getListView()).toString());
        history.getListView().performItemClick(null, 0, 0);
        showTranslation(Shadows.shadowOf(history).getNextStartedActivityForResult().intent);
        Shadows.shadowOf(start).receiveResult(new Intent(start, HistoryActivity.class), Activity.RESULT_CANCELED, null);
        controller.start().resume();
        StartApp.settle(null, null);
        // This is a different dictionary id from the one asserted for the first direction, so
        // Start has switched to the word's direction.
        assertEquals(0x30334642, start.getDictionary().getDictId());
        ListView list = start.getListView();
        // The list's selected item must be the word that was opened.
        assertEquals("house", ((WordItem) list.getAdapter().getItem(list.getSelectedItemPosition())).getWord());
    }

    @Test
    public void historyKeepsTheNewestTwentyWithoutRepeats() throws Exception {
        // Adding w0 to w21 with a cap of twenty keeps w2 to w21, newest first. Adding w5 again
        // moves it to the front without a duplicate, giving w5, w21 down to w6, then w4, w3, w2.
        // That is still twenty entries, with w2 at index 19.
        HistorySimple history = new HistorySimple();
        for (int i = 0; i < 22; i++) {
            WordItem word = new WordItem();
            word.setWord("w" + i);
            history.addItem(word);
        }
        WordItem again = new WordItem();
        again.setWord("w5");
        history.addItem(again);
        assertEquals(20, history.size());
        assertEquals("w5", history.getItem(0).getWord());
        assertEquals("w21", history.getItem(1).getWord());
        assertEquals("w2", history.getItem(19).getWord());
    }
}
