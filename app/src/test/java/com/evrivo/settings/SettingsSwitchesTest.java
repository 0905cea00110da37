/*
 * Reaches PreferenceBaseActivity through options menu item 1006 on Start and checks two
 * preferences. The key_clipboard switch decides whether a word on the clipboard opens a
 * translation when Start resumes. The widget_pref entry hands the bundled Widget.apk to the
 * package installer, and its category disappears once the widget package is installed.
 */
package com.evrivo.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.CheckBoxPreference;

import com.evrivo.langenscheidt.base_03fa.german_english.MenuTest;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The settings screen's clipboard switch and its widget install. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSwitchesTest {

    /**
     * Builds the settings activity from the intent that Start started for a result.
     */
    private static PreferenceBaseActivity openSettings(Start start) {
        Shadows.shadowOf(start).clickMenuItem(1006);
        return Robolectric.buildActivity(PreferenceBaseActivity.class,
                Shadows.shadowOf(start).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Pauses and resumes Start through Instrumentation. It then returns the next activity Start
     * started, or null when the resume started none.
     */
    private static Intent resume(Start start) throws Exception {
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(start);
        instrumentation.callActivityOnResume(start);
        MenuTest.settle(null, null);
        return Shadows.shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void clipboardSwitchOffStopsTheClipboardTranslation() throws Exception {
        Start start = MenuTest.launch();
        PreferenceBaseActivity settings = openSettings(start);
        // Drains earlier intents, so the later checks see only what a resume starts.
        while (Shadows.shadowOf(start).getNextStartedActivity() != null) { } // the notice and the settings
        CheckBoxPreference clipboard = (CheckBoxPreference) settings.findPreference("key_clipboard");
        assertTrue(clipboard.isChecked());
        // The switch starts checked, so this click turns it off.
        clipboard.performClick(settings.getPreferenceScreen());
        ((android.content.ClipboardManager) start.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "Haus"));
        // With the switch off, resuming with "Haus" on the clipboard starts nothing.
        assertNull(resume(start));

        // A second click turns the switch back on, and the same clipboard word then opens a
        // translation.
        clipboard.performClick(settings.getPreferenceScreen());
        Intent article = resume(start);
        assertNotNull(article);
        assertTrue(article.getComponent().getClassName().endsWith("TranslateActivity"));
    }

    @Test
    public void widgetInstallHandsTheWidgetApkToTheInstaller() throws Exception {
        PreferenceBaseActivity settings = openSettings(MenuTest.launch());
        settings.findPreference("widget_pref").performClick(settings.getPreferenceScreen());
        ShadowActivity.IntentForResult install = Shadows.shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1, install.requestCode);
        assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        byte[] packaged = settings.getAssets().open("Widget.apk").readAllBytes();
        // The asset must hold more than 100 bytes and start with "PK", the signature that begins a
        // zip file.
        assertTrue(packaged.length > 100 && packaged[0] == 'P' && packaged[1] == 'K');
        // The installer gets a file whose bytes equal the asset's.
        assertArrayEquals(packaged, Files.readAllBytes(new File(install.intent.getData().getPath()).toPath()));

        // once the installer has put the widget in, its settings entry goes
        PackageInfo widget = new PackageInfo();
        widget.packageName = "com.evrivo.langenscheidt.base_03fa.german_english.widget";
        Shadows.shadowOf(settings.getPackageManager()).installPackage(widget);
        // The widget package is installed before the result arrives, and the settings screen then
        // drops the widget_cat category.
        Shadows.shadowOf(settings).receiveResult(install.intent, Activity.RESULT_OK, null);
        assertNull(settings.findPreference("widget_cat"));
    }
}
