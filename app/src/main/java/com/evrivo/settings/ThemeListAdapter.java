/*
 * Lists items in the platform's single-choice row layout and sets each row's text to black,
 * whatever the current theme colours are.
 */
package com.evrivo.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class ThemeListAdapter extends ArrayAdapter {
    final PreferenceThemeDialog dialog;


    public ThemeListAdapter(PreferenceThemeDialog dialog, Context context, List objects) {
        super(context, android.R.layout.simple_list_item_single_choice, objects);
        this.dialog = dialog;
    }


    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        // super.getView inflates or reuses convertView and puts the item's toString into
        // android.R.id.text1, for example a ThemeItem's name.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
        return view;
    }
}
