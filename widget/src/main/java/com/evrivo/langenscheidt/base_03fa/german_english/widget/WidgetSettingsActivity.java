/*
 * Shows a settings screen built in code: an auto-update checkbox with an interval list, plus a
 * direction list when more than one dictionary is present. Initial values come from the launching
 * intent's extras. Every change writes the current choices back into that same intent through
 * updateIntentExtras. When the activity is destroyed, the intent is passed to
 * WidgetWord.extSettingsChanged, so it carries the final selection.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class WidgetSettingsActivity extends PreferenceActivity {
    /**
     * Current choices mirrored from the preference widgets; updateIntentExtras copies them into
     * the intent.
     */
    private boolean updateIntervalEnabled;
    private WidgetWord.UpdateInterval updateIntervalValue;
    private WidgetWord.Direction directionValue;
    private CheckBoxPreference autoupdateChbx;
    private ListPreference autoupdateList;
    private ListPreference directionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.shdd_widget_word_settings);
        super.onCreate(savedInstanceState);
        
        updateIntervalEnabled = getIntent().getBooleanExtra(WidgetWord.EXTRA_UPDATE_INTERVAL_ENABLED, true);
        // The extra must hold a constant name of UpdateInterval; a missing or unknown value makes
        // valueOf throw.
        updateIntervalValue = WidgetWord.UpdateInterval.valueOf(getIntent().getStringExtra(WidgetWord.EXTRA_UPDATE_INTERVAL_VALUE));
        directionValue = WidgetWord.DirectionManager.getDirectionByDictId(getIntent().getStringExtra(WidgetWord.EXTRA_DIRECTION_VALUE));
        
        setPreferenceScreen(createSettingsScreen());
        // Called after the screen is built, so the intent holds the values as the screen knows
        // them even if the user changes nothing.
        updateIntentExtras();
    }
    
    private PreferenceScreen createSettingsScreen() {

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        //---------------- autoupdate
        {
            PreferenceCategory categoryAutoupdate = new PreferenceCategory(this);
            categoryAutoupdate.setTitle(R.string.shdd_widget_word_settings_autoupdate);
            root.addPreference(categoryAutoupdate);
    
            // Overridden so each toggle enables or disables the interval list and refreshes the
            // extras. The null check is needed because setChecked below runs before autoupdateList
            // exists.
            autoupdateChbx = new CheckBoxPreference(this) {
                public void setChecked(boolean checked) {
                    super.setChecked(checked);
                    if (autoupdateList != null) {
                        autoupdateList.setEnabled(isChecked());
                    }
                    updateIntentExtras();
                }
            };
            autoupdateChbx.setTitle(R.string.shdd_widget_word_settings_autoupdate_chbx_title);
            autoupdateChbx.setSummary(R.string.shdd_widget_word_settings_autoupdate_chbx_message);
            autoupdateChbx.setDefaultValue(updateIntervalEnabled);
            autoupdateChbx.setChecked(updateIntervalEnabled);
            categoryAutoupdate.addPreference(autoupdateChbx);
    
            // Must be set before asStringArray, because the labels come from each interval's
            // toString.
            WidgetWord.UpdateInterval.ctx = this; // для локализации
            final String[] updateIntervalValues = asStringArray(WidgetWord.UPDATE_INTERVALS);
    
            // Overridden to map the chosen label back to its interval. Entries and entry values
            // are both the toString labels, so index i in the labels matches UPDATE_INTERVALS[i];
            // the summary and extras are then refreshed.
            autoupdateList = new ListPreference(this) {
                public void setValue(String value) {
                    super.setValue(value);
                    for (int i = 0; i < updateIntervalValues.length; i++) {
                        if (updateIntervalValues[i] == value) {
                            updateIntervalValue = WidgetWord.UPDATE_INTERVALS[i];
                            setSummary(updateIntervalValue.toString());
                            break;
                        }
                    }
                    updateIntentExtras();
                }
            };
            autoupdateList.setTitle(R.string.shdd_widget_word_settings_autoupdate_interval_title);
    
            autoupdateList.setEntries(updateIntervalValues);
            autoupdateList.setEntryValues(updateIntervalValues);
            // This setValue call runs the override above, which also sets the summary and updates
            // the extras.
            autoupdateList.setValue(updateIntervalValue.toString());
            autoupdateList.setDefaultValue(updateIntervalValue.toString());
            autoupdateList.setSummary(updateIntervalValue.toString());
            autoupdateList.setDialogTitle(R.string.shdd_widget_word_settings_autoupdate_interval_select_title);
            // The list starts enabled only if auto-update is checked; later the checkbox override
            // keeps it in step.
            autoupdateList.setEnabled(autoupdateChbx.isChecked());
            categoryAutoupdate.addPreference(autoupdateList);
        }
        
        //---------------- direction
        if (!WidgetWord.DirectionManager.isSingleDictionary()) {
            createCategoryDirection(root);
        }
        return root;
    }
    
    /**
     * Works like the interval list: labels come from DirectionManager.getDirections, and the
     * chosen label's index selects the direction from a fresh getDirections call, so both calls
     * must return the same order.
     */
    private void createCategoryDirection(PreferenceScreen root) {

        WidgetWord.DirectionManager.ctx = this; // для их локализации
        PreferenceCategory categoryDirection = new PreferenceCategory(this);
        categoryDirection.setTitle(R.string.shdd_widget_word_settings_direction);
        root.addPreference(categoryDirection);

        final String[] directionValues = asStringArray(WidgetWord.DirectionManager.getDirections());

        directionList = new ListPreference(this) {
            public void setValue(String value) {
                super.setValue(value);
                for (int i = 0; i < directionValues.length; i++) {
                    if (directionValues[i] == value) {
                        directionValue = WidgetWord.DirectionManager.getDirections()[i];
                        setSummary(directionValue.toString());
                        break;
                    }
                }
                updateIntentExtras();
            }
        };
        directionList.setTitle(R.string.shdd_widget_word_settings_direction_title);

        directionList.setEntries(directionValues);
        directionList.setEntryValues(directionValues);
        directionList.setValue(directionValue.toString());
        directionList.setDefaultValue(directionValue.toString());
        directionList.setSummary(directionValue.toString());
        directionList.setDialogTitle(R.string.shdd_widget_word_settings_direction_select_title);
        categoryDirection.addPreference(directionList);
    }

    /**
     * Converts each element through toString, keeping the order, so labels and source arrays share
     * indices.
     */
    private String[] asStringArray(Object[] fromAr) {
        String[] ar = new String[fromAr.length];
        for (int i = 0; i < fromAr.length; i++) {
            ar[i] = fromAr[i].toString();
        }
        return ar;
    }

    /**
     * Writes the interval's id and the direction's dictId rather than their display labels.
     */
    private void updateIntentExtras() {
        getIntent().putExtra(WidgetWord.EXTRA_UPDATE_INTERVAL_ENABLED, autoupdateChbx.isChecked());
        getIntent().putExtra(WidgetWord.EXTRA_UPDATE_INTERVAL_VALUE, updateIntervalValue.id);
        getIntent().putExtra(WidgetWord.EXTRA_DIRECTION_VALUE, directionValue.dictId);
    }
    
    /**
     * Finishing here triggers onDestroy, which sends the collected settings.
     */
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finish();
    }
    
    /**
     * getIntent has been updated with every change, so the broadcast carries the final selection.
     */
    protected void onDestroy() {
        super.onDestroy();
        WidgetWord.extSettingsChanged(this, getIntent());
    }
    
    /**
     * Rebuilds the screen from the intent extras, which updateIntentExtras keeps current.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // пересоздать экран настроек
        onCreate(null);
    }
}
