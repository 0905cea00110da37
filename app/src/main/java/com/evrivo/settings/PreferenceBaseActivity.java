/*
 * Hosts the main settings screen, offers to install or upgrade the companion widget package, and
 * applies the theme again when it changes. onCreate loads the manifest meta-data, which the
 * upgrade check needs, before it builds the screen. It then registers a content observer on
 * changeUri whose listener calls applyTheme, and onDestroy unregisters that observer. Results from
 * the widget installer come back through onActivityResult, which hides the widget category once
 * there is nothing left to offer.
 */
package com.evrivo.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.ThemeManager;

public class PreferenceBaseActivity extends PreferenceActivity {
    private Bundle metaData;
    private ContentObserver themeObserver;

    /**
     * Called from onCreate and again by ThemeRefreshListener on each theme change; it applies the
     * theme first and then sets the layout again.
     */
    final void applyTheme() {
        ThemeManager.applyTheme(this);
        setContentView(R.layout.main);
    }

    /** Updates the Theme Preference title with the current theme name. */
    public static void updateThemeTitle(Preference prefTheme, Context context) {
        // Produces a title made of the settings_theme string, a dash, then the current theme's
        // name.
        prefTheme.setTitle(context.getString(R.string.settings_theme) +
                " - " + ThemeManager.getCurrentTheme(context).getName(context));
    }

    private Bundle loadMetaData() {
        Bundle base;
        try {
            base = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            // On failure the result is an empty bundle, so the upgrade check reads versionCode 0
            // and reports no upgrade.
            base = new Bundle();
        }
        return base;
    }

    private boolean isWidgetUpgradeAvailable() {
        boolean result = false;
        try {
            int version = getPackageManager().getPackageInfo("com.evrivo.langenscheidt.base_03fa.german_english.widget", 0).versionCode;
            // The installed widget's versionCode must be below the value declared under
            // widget.versionCode; for example, installed 3 and declared 4 means an upgrade. A
            // missing widget throws, and the method returns false.
            if (version < metaData.getInt("widget.versionCode")) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    final boolean isWidgetInstalled() {
        boolean result = false;
        try {
            if (getPackageManager().getPackageInfo("com.evrivo.langenscheidt.base_03fa.german_english.widget", 0) != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * PreferenceThemeDialog notifies this URI after it saves a new theme, and onCreate observes
     * it.
     */
    public static Uri changeUri = Uri.parse("content://changeData");

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Preference preference = findPreference("widget_cat");
        if (preference != null) {
            // Request code 1 came from a fresh install and 2 from an upgrade. The category is
            // removed only if the installer left the widget installed or no longer upgradable.
            // Once the category has been removed, findPreference returns null and later results
            // are ignored.
            if (requestCode == 1 && isWidgetInstalled()) {
                getPreferenceScreen().removePreference(preference);
            } else if (requestCode == 2 && !isWidgetUpgradeAvailable()) {
                getPreferenceScreen().removePreference(preference);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        metaData = loadMetaData();
        applyTheme();

        setTitle(R.string.info_settings);

        addPreferencesFromResource(R.xml.preferences);

        findPreference("key_font").setIntent(new Intent(this, PreferenceFontActivity.class).
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        Preference preference = findPreference("widget_cat");
        // The category stays only when there is something to do: either the widget is missing or
        // its versionCode is below the declared one.
        if (!isWidgetInstalled() || isWidgetUpgradeAvailable()) {
            findPreference("widget_pref").
                    setTitle(isWidgetInstalled() ? R.string.settings_widget_upgrade : R.string.settings_widget);

            findPreference("widget_pref").setOnPreferenceClickListener(new ApkInstallClickListener(this));
        } else {
            getPreferenceScreen().removePreference(preference);
        }

        themeObserver = new ThemeChangeObserver(this, new Handler(), new ThemeRefreshListener(this));
        getContentResolver().registerContentObserver(changeUri, false, themeObserver);
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(themeObserver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Preference prefTheme = findPreference("key_theme");
        updateThemeTitle(prefTheme, this);
    }

    public interface PrefChangeListener {
        void onChanged();
    }
}
