package com.evrivo.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class ThemeListAdapter extends ArrayAdapter {
    final PreferenceThemeDialog dialog;


    public ThemeListAdapter(PreferenceThemeDialog parameterDialog, Context context, List objects) {
        super(context, android.R.layout.simple_list_item_single_choice, objects);
        dialog = parameterDialog;
    }


    @Override
    public final View getView(final int i, View view, final ViewGroup viewGroup) {
        View view0 = super.getView(i, view, viewGroup);
        ((TextView) view0.findViewById(android.R.id.text1)).setTextColor(-16777216);
        return view0;
    }
}
