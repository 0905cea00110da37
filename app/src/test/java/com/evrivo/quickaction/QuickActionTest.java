/*
 * Drives the start screen's quick-search button under Robolectric. Most tests launch Start with
 * MenuTest.launch, open the popup with openPopup, and pick an entry by its title through
 * clickItem. They then check the intent, dialog, panel or search text that follows. Where a test
 * needs a speech recognizer or the image app to be present, it registers them in the shadow
 * package manager before launch; without them the entries offer installs instead. The LastWebView
 * shadow, enabled through @Config, records the WebView that last got a client, so a test can fire
 * onPageFinished on it itself. The last test calls HardcodedConstants.UnzipDatFile directly, with
 * a Resources override that serves an in-memory zip.
 */
package com.evrivo.quickaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.application.PenReaderInApp.InputView;
import com.application.PenReaderInApp.PenReaderView;
import com.cyrilor.PenNative.HardcodedConstants;
import com.evrivo.langenscheidt.base_03fa.german_english.MenuTest;
import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import com.evrivo.ui.SearchInfoActivity;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

/** The start screen's quick-action popup (R.id.ibQuickSearch): voice, image and handwriting search, the info screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuickActionTest.LastWebView.class)
public class QuickActionTest {

    /** Keeps the WebView that last got a client, so that the test can report its page as loaded. */
    @Implements(WebView.class)
    public static class LastWebView extends ShadowWebView {
        /**
         * Static, so the WebView outlives the shadow instance. A test reads it right after
         * building the activity that creates its WebView.
         */
        static WebView last;
        @RealObject WebView real;

        /**
         * Intercepts every setWebViewClient call on a WebView while this shadow is active.
         */
        @Implementation
        protected void setWebViewClient(WebViewClient client) {
            // Lets the base shadow store the client first, so getWebViewClient still returns it;
            // only then is the real view remembered.
            super.setWebViewClient(client);
            last = real;
        }
    }

    /**
     * Asserts that the newest popup window on the application shadow is showing. A click that
     * opens nothing therefore fails here rather than at a later lookup.
     */
    private static View openPopup(Start start) throws Exception {
        start.findViewById(R.id.ibQuickSearch).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Starts at child 1 because child 0 of the quickaction container carries no entry title. With
     * three searches the container has four children, as the layout test asserts.
     */
    private static List<String> titles(View popup) {
        ViewGroup track = (ViewGroup) popup.findViewById(R.id.quickaction);
        List<String> titles = new ArrayList<String>();
        for (int i = 1; i < track.getChildCount(); i++) {
            titles.add(((TextView) track.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Opens a fresh popup for each call, so it can be used again after an earlier entry closed the
     * popup. The index found in titles is shifted by one, because titles skips child 0. For
     * example, the voice title at list index 0 is clicked through child 1.
     */
    private static void clickItem(Start start, int titleId) throws Exception {
        View popup = openPopup(start);
        ViewGroup track = (ViewGroup) popup.findViewById(R.id.quickaction);
        int index = titles(popup).indexOf(start.getString(titleId));
        // Uses the whole title list as the failure message, so a missing entry shows what was
        // offered instead.
        assertTrue(titles(popup).toString(), index >= 0);
        track.getChildAt(index + 1).findViewById(R.id.action_click).performClick();
    }

    /**
     * Reads the search field's current text; tests compare it after each action that should edit
     * the search.
     */
    private static String input(Start start) {
        return ((EditText) start.findViewById(R.id.wordInput)).getText().toString();
    }

    /**
     * Checks the three entries and their order. It then checks that the close button starts
     * SearchInfoActivity, whose page lists every search.
     */
    @Test
    public void popupOffersTheSearchesAndItsInfoScreenShowsThem() throws Exception {
        Start start = MenuTest.launch();
        assertEquals(View.VISIBLE, start.findViewById(R.id.ibQuickSearch).getVisibility());
        View popup = openPopup(start);
        assertEquals(Arrays.asList(start.getString(R.string.voice_item_title), start.getString(R.string.googles_item_title),
                start.getString(R.string.penreader_item_title)), titles(popup));

        popup.findViewById(R.id.close_button).performClick();
        Intent info = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(SearchInfoActivity.class.getName(), info.getComponent().getClassName());
        SearchInfoActivity screen = Robolectric.buildActivity(SearchInfoActivity.class, info).setup().get();
        WebView page = LastWebView.last;
        // Before the page reports itself finished, the WebView is not in the screen's view tree.
        assertTrue(MenuTest.find(screen.getWindow().getDecorView(), WebView.class) == null);
        // Robolectric loads nothing, so the client's callback is fired by hand; the URL passed is
        // arbitrary.
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, "fake:/translation");
        MenuTest.settle(screen, WebView.class);
        assertTrue(MenuTest.find(screen.getWindow().getDecorView(), WebView.class) == page);
        String html = Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The title string is formatted with 3, the number of searches the popup offers.
        assertTrue(html, html.contains(screen.getString(R.string.SEARCHINFO_TITLE, 3)));
        for (int hint : new int[] {R.string.SEARCHINFO_GOOGLEHINT, R.string.SEARCHINFO_SPEECHHINT, R.string.SEARCHINFO_HWRHINT}) {
            // Matches only a ten-character prefix of each hint; a hint shorter than ten characters
            // would make substring throw here.
            assertTrue(html, html.contains(screen.getString(hint).substring(0, 10)));
        }
    }

    /**
     * Checks that each title was laid out with more than 1 px of height, and that the arrow's
     * center lies within 1 px of the button's center on screen.
     */
    @Test
    public void popupEntriesTakeTheirOwnHeightAndItsArrowPointsAtTheButton() throws Exception {
        Start start = MenuTest.launch();
        View popup = openPopup(start);
        MenuTest.settle(null, null);
        ViewGroup track = (ViewGroup) popup.findViewById(R.id.quickaction);
        assertEquals(4, track.getChildCount());
        for (int i = 1; i < track.getChildCount(); i++) {
            View title = track.getChildAt(i).findViewById(R.id.title);
            assertTrue(title.getHeight() + " px", title.getHeight() > 1);
        }
        int[] button = new int[2];
        View anchor = start.findViewById(R.id.ibQuickSearch);
        anchor.getLocationOnScreen(button);
        // Picks arrow_up if it is visible, otherwise arrow_down.
        View arrow = popup.findViewById(R.id.arrow_up).getVisibility() == View.VISIBLE
                ? popup.findViewById(R.id.arrow_up) : popup.findViewById(R.id.arrow_down);
        // Takes the popup's screen x from its window layout params. Adding the arrow's left edge
        // and half its width gives the arrow's center on screen. For example, a button at x 400
        // with width 80 has its center at 440; popupX 300, arrow left 120 and width 40 give 300 +
        // 120 + 20 = 440.
        int popupX = ((android.view.WindowManager.LayoutParams) popup.getRootView().getLayoutParams()).x;
        assertTrue(popupX > 0);
        assertEquals(button[0] + anchor.getWidth() / 2, popupX + arrow.getLeft() + arrow.getWidth() / 2, 1);
    }

    @Test
    public void voiceSearchFillsTheSearchOrOffersTheChoice() throws Exception {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "org.example.speech";
        recognizer.activityInfo.name = "org.example.speech.Recognize";
        // Registers a resolvable speech recognizer, so the voice entry starts recognition instead
        // of showing the install dialog.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        Start start = MenuTest.launch();
        // without the recognizer's language list only English is known: search from the English side
        Shadows.shadowOf(start).clickMenuItem(R.id.menu_swap);
        MenuTest.settle(null, null);
        assertEquals("en", start.getDirection().getFrom().getIsoCode());

        clickItem(start, R.string.voice_item_title);
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(start).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // The test expects request code 3 for recognition.
        assertEquals(3, asked.requestCode);
        // English as the source side is asked for as the tag en-US.
        assertEquals("en-US", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // A single recognized result goes straight into the search field.
        Shadows.shadowOf(start).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("house"))));
        assertEquals("house", input(start));

        clickItem(start, R.string.voice_item_title);
        asked = Shadows.shadowOf(start).getNextStartedActivityForResult();
        // Two results open a choice dialog listing them in order; picking item 0 puts "tree" into
        // the search.
        Shadows.shadowOf(start).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("tree", "three"))));
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, choice.getListView().getAdapter().getCount());
        assertEquals("three", choice.getListView().getAdapter().getItem(1).toString());
        Shadows.shadowOf(choice).clickOnItem(0);
        assertEquals("tree", input(start));
        MenuTest.settle(null, null);
        View selected = start.getListView().getSelectedView();
        // The list must then select a row whose word starts with the chosen text; the row's word
        // may carry more text after it.
        assertTrue(selected != null && ((TextView) selected.findViewById(R.id.word)).getText().toString().startsWith("tree"));
    }

    /**
     * Registers neither a recognizer nor the image app, so both entries end in install dialogs.
     */
    @Test
    public void missingAppsOfferTheirInstall() throws Exception {
        Start start = MenuTest.launch();
        clickItem(start, R.string.voice_item_title);
        // Drains every started intent queued before the dialog, so the next check sees only what
        // the install button starts.
        while (Shadows.shadowOf(start).getNextStartedActivity() != null) { } // the keyboard notice
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(start.getString(R.string.dialog_qs_voice_install), Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MenuTest.settle(null, null);
        // The positive button starts an activity whose data string contains "voicesearch"; for the
        // image entry the check below is "unveil".
        assertTrue(Shadows.shadowOf(start).getNextStartedActivity().getDataString().contains("voicesearch"));

        clickItem(start, R.string.googles_item_title);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(start.getString(R.string.dialog_qs_googles_install), Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MenuTest.settle(null, null);
        assertTrue(Shadows.shadowOf(start).getNextStartedActivity().getDataString().contains("unveil"));
    }

    @Test
    public void imageSearchAppStartsAndItsCopiedWordIsTranslatedOnReturn() throws Exception {
        PackageInfo goggles = new PackageInfo();
        goggles.packageName = "com.google.android.apps.unveil";
        // Installs the package and registers a launcher activity for it, so the image entry finds
        // something to start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(goggles);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = goggles.packageName;
        main.activityInfo.name = goggles.packageName + ".Main";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(goggles.packageName), main);
        Start start = MenuTest.launch();

        clickItem(start, R.string.googles_item_title);
        ShadowActivity.IntentForResult app = Shadows.shadowOf(start).getNextStartedActivityForResult();
        // The test expects request code 5 for the image app, with its component in that package.
        assertEquals(5, app.requestCode);
        assertEquals(goggles.packageName, app.intent.getComponent().getPackageName());
        ((android.content.ClipboardManager) start.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "Haus"));
        // The clipboard is set before the result arrives. A canceled result with no data still
        // leads Start to open the copied word, and the next started activity is a
        // TranslateActivity.
        Shadows.shadowOf(start).receiveResult(app.intent, Activity.RESULT_CANCELED, null);
        Intent article = Shadows.shadowOf(start).getNextStartedActivity();
        assertNotNull(article);
        assertTrue(article.getComponent().getClassName().endsWith("TranslateActivity"));
    }

    /**
     * Sends one horizontal stroke at y 100, with one event per x and 20 ms between events, all
     * sharing the down time t. The first event is DOWN, the last UP and any between them MOVE.
     * Because the DOWN check comes first, a single x yields only a DOWN, and two yield DOWN then
     * UP.
     */
    private static void swipe(View view, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], 100, 0));
        }
    }

    /**
     * Opens the handwriting panel and checks its space, delete and hide buttons, its delete
     * gesture, and edits on text over 80 letters.
     */
    @Test
    public void handwritingPanelShowsAndItsButtonsEditTheSearch() throws Exception {
        Start start = MenuTest.launch();
        clickItem(start, R.string.penreader_item_title);
        PenReaderView panel = MenuTest.find(start.getWindow().getDecorView(), PenReaderView.class);
        assertNotNull(panel);
        assertTrue(start.isPanelVisible());
        EditText search = (EditText) start.findViewById(R.id.wordInput);
        search.setText("Haus");
        search.setSelection(4);

        List<ImageButton> buttons = new ArrayList<ImageButton>();
        // Collects buttons depth-first in child order; that order fixes the indexes 0, 1 and 2
        // used below.
        collect(panel, buttons);
        // portrait: [space, delete] in the bar, then hide over the writing area
        buttons.get(0).performClick();
        assertEquals("Haus ", input(start));
        // a short press deletes one letter (holding it repeats every 100 ms)
        MenuTest.settle(null, null);
        // A press released with UP deletes one letter.
        press(buttons.get(1), MotionEvent.ACTION_UP);
        assertEquals("Haus", input(start));

        InputView writing = MenuTest.find(panel, InputView.class);
        // A right-to-left stroke from x 300 to 60 deletes the last letter, turning "Haus" into
        // "Hau".
        swipe(writing, 300, 220, 140, 60);
        assertEquals("Hau", input(start));
        // a stroke that is no gesture is drawn and, with no recognition engine, leaves the text alone
        swipe(writing, 60, 140, 100, 180);
        MenuTest.settle(null, null);
        assertEquals("Hau", input(start));
        // a press that a parent cancels stops repeating as a release does
        press(buttons.get(1), MotionEvent.ACTION_CANCEL);
        // Even after a full second of idle time only one letter goes ("Hau" to "Ha"), so the
        // cancel stopped the repeat.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Ha", input(start));
        // more than 80 letters: a space typed in the middle, a letter deleted at the end
        String text = "Haus und Baum ".repeat(7);
        search.setText(text);
        search.setSelection(50);
        buttons.get(0).performClick();
        search.setSelection(search.length());
        press(buttons.get(1), MotionEvent.ACTION_UP);
        // The space lands at index 50, and the delete at the end removes the trailing space of the
        // last copy.
        assertEquals(text.substring(0, 50) + " " + text.substring(50, text.length() - 1), input(start));

        // The third button is the hide button, which closes the panel.
        buttons.get(2).performClick();
        assertTrue(!start.isPanelVisible());
    }

    /**
     * Idles the main looper between DOWN and the end event, so anything the press posted runs
     * before release. The end event comes 50 ms later at the same point.
     */
    private static void press(View button, int endAction) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, endAction, 5, 5, 0));
    }

    /**
     * Builds an in-memory zip from name/text pairs in UTF-8, in the order given. An odd number of
     * arguments would throw at i + 1.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndTexts[i]));
            out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
        }
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Checks that the handwriting data replaces an old copy in the files directory, that other
     * entries go to external storage, and that a truncated archive fails.
     */
    @Test
    public void handwritingDataUnpacksToTheCardAndAnUpgradeReplacesTheOldFile() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // the raw archive, which in this build holds pprsm.dt alone, here also holds a word list listed first
        final byte[][] archive = {zip("de.wlb", "Wörter", "pprsm.dt", "new")};
        // Returns the current archive for every raw resource id, which is how UnzipDatFile
        // receives the test's zip.
        final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(archive[0]);
            }
        };
        // Wraps the application so that only getResources changes and every other call reaches the
        // real context.
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        // Marks external storage as mounted, and registers StatFs figures of 100 blocks for the
        // data and external directories before unzipping.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
        File dat = new File(app.getFilesDir(), "pprsm.dt");
        // An existing "old" copy that the unzip must overwrite with "new".
        Files.write(dat.toPath(), "old".getBytes("UTF-8"));
        // The same string id is passed as both version arguments. The popup title id names the
        // card folder that the word list is checked in below.
        int version = R.string.penreader_data_version;
        int folder = R.string.penreader_item_title;
        assertTrue(HardcodedConstants.UnzipDatFile(context, R.raw.penreader_data, version, version, folder));
        assertEquals("new", new String(Files.readAllBytes(dat.toPath()), "UTF-8"));
        // The word list lands on external storage in a folder named by that title string.
        File card = new File(Environment.getExternalStorageDirectory(), app.getString(folder) + "/de.wlb");
        assertEquals("Wörter", new String(Files.readAllBytes(card.toPath()), "UTF-8"));
        // an archive cut short is a failure
        archive[0] = Arrays.copyOf(archive[0], 40);
        assertTrue(!HardcodedConstants.UnzipDatFile(context, R.raw.penreader_data, version, version, folder));
    }

    /**
     * Walks the tree depth-first and does not look inside an ImageButton.
     */
    private static void collect(View view, List<ImageButton> found) {
        if (view instanceof ImageButton) {
            found.add((ImageButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
