/*
 * Robolectric tests that drive the German–English word widget through the StartWidget helpers: add
 * a widget, update it, let it settle, then read its rendered view. Shown words are checked against
 * sample dictionary sources, whose translations sampleTranslation extracts. Per-widget settings
 * live in the "WIDGET" shared preferences under keys prefixed by the widget id, which the tests
 * both seed and inspect. The tests cover showing a word, the update button, messages when the app
 * or its result is missing, interval updates on clock ticks, the settings screen and the tap that
 * opens the app.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartWidget.Host.class)
public class WidgetWordTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Empties the in-memory widget registry so no test sees widget state left over from an
        // earlier one.
        WidgetBase.widgets.clear();
    }

    /** The translation run ({trans}) of a headword in the sample source, or null when the file lacks the word. */
    private static String sampleTranslation(String file, String word) throws Exception {
        // The path is resolved against the working directory, so the test must run from a
        // directory that has the app module's data folder at ../app/src/main/data.
        String text = new String(Files.readAllBytes(Paths.get("../app/src/main/data", file)), StandardCharsets.UTF_8);
        // A headword line is matched as a whole, "== word" between two newlines, so a word that is
        // only a prefix of a longer headword does not match.
        int at = text.indexOf("\n== " + word + "\n");
        if (at < 0) {
            return null;
        }
        // Skips the leading newline so the article begins at its "==" line and later searches stay
        // inside it or after it.
        String article = text.substring(at + 1);
        // 7 is the length of "{trans}", so the index lands just past the marker.
        int trans = article.indexOf("{trans}") + 7;
        // Cuts at the next brace or line end and trims: for an article "== Haus\n{trans} house{x}"
        // the result is "house".
        return article.substring(trans).split("[{\n]")[0].trim();
    }

    private View show(Class<? extends WidgetBase> type, int id) throws Exception {
        StartWidget.update(context, type, id);
        // The view is returned only once settle reports the widget has finished updating.
        return StartWidget.settle(context, id);
    }

    private static void click(View widget, int id) {
        // performClick returns true only when the view has a click handler, so this also asserts
        // that the widget wired one up.
        assertTrue(widget.findViewById(id).performClick());
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the name must match the preferences file the widget writes.
        return context.getSharedPreferences("WIDGET", 0);
    }

    @Test
    public void showsWordAndItsTranslationFromTheApp() throws Exception {
        // Unlike messagesWhenTheAppOrAResultIsMissing, this test calls serveApp first and so
        // expects a word, not a message.
        StartWidget.serveApp(context);
        int id = StartWidget.addWidget(context, WidgetWordLarge.class);
        View widget = show(WidgetWordLarge.class, id);
        String title = StartWidget.text(widget, R.id.title);
        String definition = StartWidget.text(widget, R.id.definition);
        String translation = sampleTranslation("03FA.txt", title);
        assertNotNull("a German sample headword: " + title, translation);
        assertTrue(definition, definition.contains(translation));
        // The definition shows the translation without repeating the headword in front of it.
        assertFalse("the headword is cut off: " + definition, definition.startsWith(title));
        assertEquals(View.GONE, widget.findViewById(R.id.message).getVisibility());
        // The stored dictionary URI carries the default direction, which
        // settingsAreSavedAndADirectionChangeFetchesFromTheOtherDirection later switches to
        // 808666690.
        assertTrue(prefs().getString(id + "_word_dict_uri", "").startsWith("dict:/808666689?id="));
    }

    @Test
    public void updateButtonFetchesAnotherWord() throws Exception {
        StartWidget.serveApp(context);
        int id = StartWidget.addWidget(context, WidgetWordSmall.class);
        View widget = show(WidgetWordSmall.class, id);
        String first = StartWidget.text(widget, R.id.title);
        String next = first;
        // A new fetch can return the same word, so up to five clicks are tried and the loop stops
        // at the first title that differs.
        for (int i = 0; i < 5 && next.equals(first); i++) {
            click(widget, R.id.update);
            // Runs the queued click so the widget's busy state is visible on the next read.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            widget = StartWidget.view(context, id);
            // While fetching, the animation replaces the update button; once the button is visible
            // again the fetch is done.
            assertEquals(View.VISIBLE, widget.findViewById(R.id.update_ani).getVisibility());
            assertEquals(View.GONE, widget.findViewById(R.id.update).getVisibility());
            StartWidget.settle(() -> StartWidget.view(context, id).findViewById(R.id.update).getVisibility() == View.VISIBLE);
            next = StartWidget.text(StartWidget.view(context, id), R.id.title);
        }
        assertNotEquals(first, next);
        assertNotNull(sampleTranslation("03FA.txt", next));
    }

    @Test
    public void messagesWhenTheAppOrAResultIsMissing() throws Exception {
        // No serveApp call here, so the widget has no dictionary to show.
        int id = StartWidget.addWidget(context, WidgetWordLarge.class);
        View widget = show(WidgetWordLarge.class, id);
        assertEquals(context.getString(R.string.shdd_widget_word_no_dictionary), StartWidget.text(widget, R.id.message));
        click(widget, R.id.update);
        // The error toast appears asynchronously, so the test waits for any toast before checking
        // its text.
        StartWidget.settle(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(ShadowToast.showedCustomToast(context.getString(R.string.shdd_widget_word_update_error_no_app), R.id.message));
        click(StartWidget.view(context, id), R.id.widget);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedCustomToast(context.getString(R.string.shdd_widget_word_cant_launch_no_app), R.id.message));

        // the app is there but its provider gives nothing
        PackageInfo app = new PackageInfo();
        app.packageName = StartWidget.APP;
        // Installing a bare package makes the app count as present, but nothing answers its
        // provider, so the error changes from no_app to no_result.
        Shadows.shadowOf(context.getPackageManager()).installPackage(app);
        click(StartWidget.view(context, id), R.id.update);
        StartWidget.settle(() -> ShadowToast.showedCustomToast(context.getString(R.string.shdd_widget_word_update_error_no_result), R.id.message));
        assertTrue(ShadowToast.showedCustomToast(context.getString(R.string.shdd_widget_word_update_error_no_result), R.id.message));
        // A failed fetch keeps the earlier no-dictionary message on the widget.
        assertEquals(context.getString(R.string.shdd_widget_word_no_dictionary), StartWidget.text(StartWidget.view(context, id), R.id.message));
    }

    @Test
    public void autoUpdateRunsAtTheInterval() throws Exception {
        StartWidget.serveApp(context);
        int id = StartWidget.addWidget(context, WidgetWordSmall.class);
        show(WidgetWordSmall.class, id);
        Intent started = Shadows.shadowOf(context).getNextStartedService();
        assertEquals(WidgetService.class.getName(), started.getComponent().getClassName());
        // Showing the widget starts WidgetService; running its start command here lets it react to
        // the clock ticks below.
        Robolectric.buildService(WidgetService.class, started).create().startCommand(0, 1);

        // default: on, once a day; the clock ticks (the state comes back from the saved settings)
        prefs().edit().putLong(id + "_update_inverval_last_time", System.currentTimeMillis() - 2 * 3600000L).commit();
        // Clearing the registry makes the widget reload its state, including this timestamp, from
        // preferences.
        WidgetBase.widgets.clear();
        StartWidget.update(context, WidgetWordSmall.class, id);
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, StartWidget.view(context, id).findViewById(R.id.update_ani).getVisibility());

        // Twenty-five hours is past the 24-hour interval, so an update is due.
        prefs().edit().putLong(id + "_update_inverval_last_time", System.currentTimeMillis() - 25 * 3600000L).commit();
        WidgetBase.widgets.clear();
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        StartWidget.update(context, WidgetWordSmall.class, id);
        assertEquals(View.VISIBLE, StartWidget.view(context, id).findViewById(R.id.update_ani).getVisibility());
        assertTrue(StartWidget.settle(() -> StartWidget.view(context, id).findViewById(R.id.update).getVisibility() == View.VISIBLE));
        // A finished update writes the current time, so the stamp falls within the last hour.
        assertTrue(prefs().getLong(id + "_update_inverval_last_time", 0) > System.currentTimeMillis() - 3600000L);
    }

    @Test
    public void clockTickUpdatesARunningWidgetWhoseIntervalIsOver() throws Exception {
        StartWidget.serveApp(context);
        int id = StartWidget.addWidget(context, WidgetWordSmall.class);
        prefs().edit().putLong(id + "_update_inverval_last_time", System.currentTimeMillis() - 25 * 3600000L).commit();
        show(WidgetWordSmall.class, id);
        Robolectric.buildService(WidgetService.class, Shadows.shadowOf(context).getNextStartedService()).create().startCommand(0, 1);
        // Showing the widget and starting the service leave the stale stamp in place; only the
        // clock tick below triggers the update.
        assertTrue(prefs().getLong(id + "_update_inverval_last_time", 0) < System.currentTimeMillis() - 24 * 3600000L);

        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, StartWidget.view(context, id).findViewById(R.id.update_ani).getVisibility());
        assertTrue(StartWidget.settle(() -> StartWidget.view(context, id).findViewById(R.id.update).getVisibility() == View.VISIBLE));
        assertTrue(prefs().getLong(id + "_update_inverval_last_time", 0) > System.currentTimeMillis() - 3600000L);
        // The auto-updated word must still be a headword of the German sample.
        assertNotNull(sampleTranslation("03FA.txt", StartWidget.text(StartWidget.view(context, id), R.id.title)));
    }

    @Test
    public void settingsAreSavedAndADirectionChangeFetchesFromTheOtherDirection() throws Exception {
        StartWidget.serveApp(context);
        int id = StartWidget.addWidget(context, WidgetWordLarge.class);
        click(show(WidgetWordLarge.class, id), R.id.settings);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent intent = Shadows.shadowOf(context).getNextStartedActivity();
        assertEquals(WidgetSettingsActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<WidgetSettingsActivity> settings = Robolectric.buildActivity(WidgetSettingsActivity.class, intent).setup();
        // The screen layout is read by index: category 0 holds the enable checkbox and interval
        // list, category 1 holds the direction list.
        PreferenceCategory update = (PreferenceCategory) settings.get().getPreferenceScreen().getPreference(0);
        ((CheckBoxPreference) update.getPreference(0)).setChecked(false);
        ListPreference interval = (ListPreference) update.getPreference(1);
        // The first interval entry is the one later expected as "5min".
        interval.setValue(interval.getEntryValues()[0].toString());
        ListPreference direction = (ListPreference) ((PreferenceCategory) settings.get().getPreferenceScreen().getPreference(1)).getPreference(0);
        direction.setValue(direction.getEntryValues()[1].toString());
        // The assertions below follow only the end of the activity's lifecycle.
        settings.pause().stop().destroy();

        // Waits until a fetch in the new direction has stored its URI, replacing the 808666689
        // default.
        assertTrue(StartWidget.settle(() -> prefs().getString(id + "_word_dict_uri", "").startsWith("dict:/808666690")));
        assertFalse(prefs().getBoolean(id + "_update_inverval_enabled", true));
        assertEquals("5min", prefs().getString(id + "_update_inverval_value", null));
        assertEquals("808666690", prefs().getString(id + "_direction", null));
        // After the switch, shown words come from the 03FB sample instead of 03FA.
        StartWidget.settle(() -> sampleTranslation("03FB.txt", StartWidget.text(StartWidget.view(context, id), R.id.title)) != null);
        assertNotNull(sampleTranslation("03FB.txt", StartWidget.text(StartWidget.view(context, id), R.id.title)));
    }

    @Test
    public void tapOpensTheAppOnTheWord() throws Exception {
        StartWidget.serveApp(context);
        int id = StartWidget.addWidget(context, WidgetWordSmall.class);
        View widget = show(WidgetWordSmall.class, id);
        click(widget, R.id.widget);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent launch = Shadows.shadowOf(context).getNextStartedActivity();
        // The launch intent uses the app's package name as its action and passes the word and its
        // dictionary URI in the "dict" array.
        assertEquals(StartWidget.APP, launch.getAction());
        assertEquals(StartWidget.text(widget, R.id.title), launch.getStringArrayExtra("dict")[0]);
        assertEquals(prefs().getString(id + "_word_dict_uri", null), launch.getStringArrayExtra("dict")[1]);
        // The client string names the widget size and identifies this package with version code 1
        // and version name 1.0.
        assertTrue(launch.getStringExtra("client"), launch.getStringExtra("client")
                .startsWith("client://widget small/?packageName=" + context.getPackageName() + "&versionCode=1&versionName=1.0"));
    }
}
