/*
 * Robolectric tests of Start's options menu, the info dialog opened by item 1000, the About and
 * abbreviations pages it leads to, and the keyboard notice IncomingMessageDialog. launch answers
 * the notice on its "don't show again" path and forwards the result so Start begins loading. The
 * public settle and find helpers pass straight through to StartApp. The tests inspect visibility
 * with a MenuBuilder, and they check the intents the menu items and dialog rows start.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/** Start's options menu, the info dialog (MenuAdapter/MenuClickListener), About and the keyboard notice. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Starts the app; the keyboard notice comes first and its "don't show again" answer starts the loading. */
    public static Start launch() throws Exception {
        Start start = Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowActivity.IntentForResult notice = Shadows.shadowOf(start).getNextStartedActivityForResult();
        // Only the keyboard notice is answered here. Any other activity Start asked for is left
        // unanswered.
        if (notice != null && notice.intent.getComponent().getClassName().endsWith("IncomingMessageDialog")) {
            IncomingMessageDialog dialog = Robolectric.buildActivity(IncomingMessageDialog.class, notice.intent).setup().get();
            dialog.virtualKeyboardCheckBox.setChecked(false);
            dialog.findViewById(R.id.id_second_confirm_btn).performClick();
            // Unticking the keyboard box makes confirm open the second page, where "disagree"
            // gives the answer that turns the notice off.
            dialog.findViewById(R.id.id_disagree_btn).performClick();
            ShadowActivity shadow = Shadows.shadowOf(dialog);
            // The dialog's result code and intent go back to Start through its onActivityResult,
            // which is what lets loading start.
            Shadows.shadowOf(start).receiveResult(notice.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        StartApp.settle(start, ListView.class);
        return start;
    }

    /** StartApp's helpers for the tests of the other packages. */
    public static void settle(Activity activity, Class<? extends View> wanted) throws InterruptedException {
        StartApp.settle(activity, wanted);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        return StartApp.find(view, type);
    }

    @Test
    public void keyboardNoticeStartsFirstAndItsAnswerIsKept() throws Exception {
        Start start = Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowActivity.IntentForResult notice = Shadows.shadowOf(start).getNextStartedActivityForResult();
        assertEquals(IncomingMessageDialog.class.getName(), notice.intent.getComponent().getClassName());
        // Start asks for the notice with request code 2.
        assertEquals(2, notice.requestCode);
        IncomingMessageDialog dialog = Robolectric.buildActivity(IncomingMessageDialog.class, notice.intent).setup().get();
        // keyboard box ticked: OK opens the keyboard's page and keeps the notice on
        dialog.findViewById(R.id.id_second_confirm_btn).performClick();
        // With the keyboard box ticked, confirm starts an ACTION_VIEW intent from the dialog.
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(dialog).getNextStartedActivity().getAction());
        // The result extra showMessageVirtualKeyboard set to true keeps the notice on for later
        // starts.
        assertTrue(Shadows.shadowOf(dialog).getResultIntent().getBooleanExtra("showMessageVirtualKeyboard", false));
        // unticked: the second page asks; back returns to the first page, "disagree" turns the notice off
        dialog = Robolectric.buildActivity(IncomingMessageDialog.class, notice.intent).setup().get();
        dialog.virtualKeyboardCheckBox.setChecked(false);
        dialog.findViewById(R.id.id_second_confirm_btn).performClick();
        assertEquals(View.VISIBLE, dialog.secondaryLayout.getVisibility());
        // Back on the second page must show the first page again without finishing the dialog. A
        // null KeyEvent is passed here.
        dialog.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.VISIBLE, dialog.primaryLayout.getVisibility());
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.id_second_confirm_btn).performClick();
        dialog.findViewById(R.id.id_disagree_btn).performClick();
        // Start reads the result intent's showMessageVirtualKeyboard extra, which "disagree" left
        // false.
        Shadows.shadowOf(start).receiveResult(notice.intent, Activity.RESULT_OK, Shadows.shadowOf(dialog).getResultIntent());
        assertFalse(ClientState.isShowLoadKeyboard());
        StartApp.settle(start, ListView.class);
        // The list fills only after the answer has been received.
        assertTrue(start.getListView().getAdapter().getCount() > 0);
    }

    @Test
    public void menuGroupsFollowTheFlags() throws Exception {
        Start start = launch();
        // A MenuBuilder gives a real Menu that onCreateOptionsMenu can fill, and it keeps hidden
        // items, so their visibility can be read.
        com.android.internal.view.menu.MenuBuilder menu = new com.android.internal.view.menu.MenuBuilder(start);
        start.onCreateOptionsMenu(menu);
        assertTrue(start.onPrepareOptionsMenu(menu));
        // registration_enabled "true": the market item is there; unregistered serial build: register group shows
        assertNotNull(menu.findItem(1005));
        // Whether the register item shows follows Utils.isRegistrationRequired.
        assertEquals(Utils.isRegistrationRequired(start), menu.findItem(R.id.menu_register).isVisible());
        assertTrue(menu.findItem(R.id.menu_swap).isVisible());
        assertTrue(menu.findItem(R.id.menu_history).isVisible());
        // the parts group shows while a part the build has is not installed
        ClientState.setSoundBase(true);
        ClientState.setMorphBase(false);
        ClientState.setShowHints(false);
        // onPrepareOptionsMenu runs again after each flag change because visibility is worked out
        // there.
        start.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_parts).isVisible());
        ClientState.setShowHints(true);
        start.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_parts).isVisible());

        // Item 1006 starts the settings activity for result.
        Shadows.shadowOf(start).clickMenuItem(1006);
        Intent settings = Shadows.shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals("com.evrivo.settings.PreferenceBaseActivity", settings.getComponent().getClassName());
        Shadows.shadowOf(start).clickMenuItem(1005);
        // Item 1005 views the URI that Start.marketUri builds.
        assertEquals(Start.marketUri(start), Shadows.shadowOf(start).getNextStartedActivity().getData());
    }

    @Test
    public void infoDialogListsPagesAndOpensThem() throws Exception {
        Start start = launch();
        Shadows.shadowOf(start).clickMenuItem(1000);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++) {
            // Each row's texts are joined by StartApp.texts, so a row made of several views still
            // gives one name.
            names.add(StartApp.texts(items.getView(i, null, dialog.getListView())));
        }
        assertEquals("[" + start.getString(R.string.menu_software_info) + ", About this dictionary, Abbreviations, "
                + start.getString(R.string.menu_feedback) + ", " + start.getString(R.string.menu_rate) + "]", names.toString());

        // Row 2 starts TranslateActivity with type 102. The page it loads must contain
        // "adjective".
        Shadows.shadowOf(dialog).clickOnItem(2);
        Intent page = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(102, page.getIntExtra("type", 0));
        Activity article = Robolectric.buildActivity(TranslateActivity.class, page).setup().get();
        StartApp.settle(article, WebView.class);
        String html = Shadows.shadowOf(StartApp.find(article.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("adjective"));

        Shadows.shadowOf(dialog).clickOnItem(3);
        Intent mail = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The feedback row sends mail whose subject is feedback_subject filled with the
        // dictionary's name.
        assertEquals(start.getString(R.string.feedback_subject, "Deutsch-Englisch"), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Shadows.shadowOf(dialog).clickOnItem(0);
        Intent about = Shadows.shadowOf(start).getNextStartedActivity();
        // Row 0 starts AboutActivity. Its HTML is reduced to text before the dictionary name and
        // word count are searched for.
        Activity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        WebView web = StartApp.find(aboutScreen.getWindow().getDecorView(), WebView.class);
        String text = android.text.Html.fromHtml(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data).toString();
        assertTrue(text, text.contains("Dictionary: Deutsch-Englisch"));
        // The word count on the page must match the count of Start's loaded dictionary.
        assertTrue(text, text.contains("Words: " + start.getDictionary().getWordCount()));
    }
}
