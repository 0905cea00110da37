package com.evrivo.settings;

public interface PreferenceBaseActivity$PrefChangeListener {
    void onChanged();
}
