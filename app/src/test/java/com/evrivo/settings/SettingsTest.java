/*
 * Checks the settings screen that Start opens for a result from options menu item 1006. Choosing a
 * theme is saved and changes Start's background when the result comes back. Font and text sizes
 * reach the font preview, the word list and the article page. The sync login is checked against a
 * SyncServer, first with a wrong and then a right password, and last with no server at all.
 * Another test checks that a destroyed settings screen leaves no content observer on changeUri.
 */
package com.evrivo.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.Preference;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrivo.langenscheidt.base_03fa.german_english.ClientState;
import com.evrivo.langenscheidt.base_03fa.german_english.MenuTest;
import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.SyncServer;

/** The settings screen (options menu 1006): theme, fonts and the sync account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static PreferenceBaseActivity openSettings(Start start) {
        Shadows.shadowOf(start).clickMenuItem(1006);
        ShadowActivity.IntentForResult settings = Shadows.shadowOf(start).getNextStartedActivityForResult();
        // The test expects request code 204 for the settings screen.
        assertEquals(204, settings.requestCode);
        return Robolectric.buildActivity(PreferenceBaseActivity.class, settings.intent).setup().get();
    }

    /**
     * Resolves the theme's windowBackground, returning the resource id if it is a reference and
     * otherwise the raw data, such as a color.
     */
    private static int windowBackground(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.resourceId != 0 ? value.resourceId : value.data;
    }

    @Test
    public void chosenThemeIsSavedAndAppliedOnReturn() throws Exception {
        Start start = MenuTest.launch();
        int before = windowBackground(start);
        PreferenceBaseActivity settings = openSettings(start);
        Preference theme = settings.findPreference("key_theme");
        theme.performClick(settings.getPreferenceScreen());
        // Choosing list item 1 stores 1 under key_theme, and the preference title then ends with
        // the light theme's name.
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(1, android.preference.PreferenceManager.getDefaultSharedPreferences(start).getInt("key_theme", 0));
        assertTrue(theme.getTitle().toString().endsWith(start.getString(R.string.theme_light)));

        // Start gets the settings result as canceled; the new theme must still be applied on
        // return.
        Shadows.shadowOf(start).receiveResult(new Intent(start, PreferenceBaseActivity.class), Activity.RESULT_CANCELED, null);
        MenuTest.settle(start, android.widget.ListView.class);
        assertNotEquals(before, windowBackground(start));
        Drawable light = start.getDrawable(windowBackground(start)), shown = start.findViewById(R.id.root).getBackground();
        // Copies the shown drawable's state first, so getCurrent picks the same layer in both
        // drawables before their colors are compared.
        light.setState(shown.getState());
        assertArrayEquals(((GradientDrawable) light.getCurrent()).getColors(), ((GradientDrawable) shown.getCurrent()).getColors());
        assertTrue(start.getListView().getAdapter().getCount() > 0);
    }

    @Test
    public void closedSettingsStopObservingThemeChanges() throws Exception {
        ActivityController<PreferenceBaseActivity> settings = Robolectric.buildActivity(PreferenceBaseActivity.class).setup();
        // Runs the whole lifecycle to destroy; afterwards no observer may remain registered for
        // changeUri.
        settings.pause().stop().destroy();
        assertTrue(Shadows.shadowOf(settings.get().getContentResolver())
                .getContentObservers(PreferenceBaseActivity.changeUri).isEmpty());
    }

    @Test
    public void fontSizesReachThePreviewTheArticleAndTheList() throws Exception {
        Start start = MenuTest.launch();
        ActivityController<PreferenceFontActivity> fonts = Robolectric.buildActivity(PreferenceFontActivity.class,
                openSettings(start).findPreference("key_font").getIntent()).setup();
        Activity screen = fonts.get();
        ((SeekBar) screen.findViewById(R.id.progress_font)).setProgress(150 - 50);
        ((SeekBar) screen.findViewById(R.id.progress_text)).setProgress(30 - 12);
        WebView preview = (WebView) screen.findViewById(R.id.font_webview);
        assertTrue(Shadows.shadowOf(preview).getLastLoadDataWithBaseURL().data.contains("font-size: 150%"));
        // The font size is checked through ClientState after the screen is paused.
        fonts.pause();
        assertEquals(150, ClientState.getFontSize());

        Shadows.shadowOf(start).receiveResult(new Intent(start, PreferenceBaseActivity.class), Activity.RESULT_CANCELED, null);
        MenuTest.settle(start, android.widget.ListView.class);
        View row = start.getListView().getAdapter().getView(0, null, start.getListView());
        TextView word = (TextView) row.findViewById(R.id.word);
        // The text size is 30 scaled pixels per unit. With a scaledDensity of 1.5, for example,
        // the word is 45 px.
        assertEquals(30 * start.getResources().getDisplayMetrics().scaledDensity, word.getTextSize(), 0.01);

        // Opening the first row's article must carry the 150% font size into its page HTML.
        start.onItemClick(start.getListView(), row, 0, 0);
        MenuTest.settle(null, null);
        Intent open = Shadows.shadowOf(start).getNextStartedActivity();
        Activity article = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        MenuTest.settle(article, WebView.class);
        String html = Shadows.shadowOf(MenuTest.find(article.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("font-size: 150%"));
    }

    /**
     * Fills the sync dialog and presses its positive button. It then settles up to 100 times while
     * the progress view shows, and returns the dialog whether or not it closed.
     */
    private static AlertDialog login(PreferenceBaseActivity settings, String email, String password) throws Exception {
        settings.findPreference("sync").performClick(settings.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sync_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.sync_password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && dialog.findViewById(R.id.sync_progress).getVisibility() == View.VISIBLE; i++) {
            MenuTest.settle(null, null);
        }
        return dialog;
    }

    @Test
    public void syncLoginIsCheckedAgainstTheServer() throws Exception {
        SyncServer server = SyncServer.start();
        try {
            // The server knows one account, which the two logins below use with a wrong and then
            // the right password.
            server.addAccount("reader@example.com", "secret");
            PreferenceBaseActivity settings = openSettings(MenuTest.launch());
            SharedPreferences prefs = settings.getSharedPreferences("evrivo_settings", Context.MODE_PRIVATE);

            AlertDialog refused = login(settings, "reader@example.com", "wrong");
            TextView error = (TextView) refused.findViewById(R.id.error_sync_password);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(settings.getString(R.string.error_login_password), error.getText().toString());
            assertTrue(refused.isShowing());
            // A refused login stores no email and leaves the dialog open with the password error.
            assertEquals("", prefs.getString("sync_email", ""));

            AlertDialog accepted = login(settings, "reader@example.com", "secret");
            // An accepted login closes the dialog and stores the email in evrivo_settings.
            assertTrue(!accepted.isShowing());
            assertEquals("reader@example.com", prefs.getString("sync_email", ""));
        } finally {
            server.stop();
        }
        // no server: the connection error shows
        PreferenceBaseActivity settings = (PreferenceBaseActivity) Robolectric.buildActivity(PreferenceBaseActivity.class).setup().get();
        // Runs after the server is stopped, so the login gets no answer and the error text must be
        // the connection error.
        TextView error = (TextView) login(settings, "reader@example.com", "secret").findViewById(R.id.error_sync_password);
        assertEquals(settings.getString(R.string.error_sync_connection), error.getText().toString());
    }
}
