/*
 * Caches the views of one list row so an adapter can fill and update it without repeated lookups,
 * and switches the row between its action button and a progress indicator. A new row starts with
 * the progress indicator and the icon hidden. showProgress and hideProgress swap the two views,
 * and a position of -1 keeps the button hidden after progress ends.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the views of a list item.
 */
public class ViewHolderList {

    long itemId;
    /**
     * Row position; -1 marks a row that must not show its action button once progress is hidden.
     */
    int position;
    TextView word;
    TextView translation;
    ProgressBar progressBar;
    ImageView marker;
    /** Shown when the row's word carries morphology data. */
    View morphoIndicator;
    ImageButton soundButton;
    /** Sound id of the row's word; -1 when it has none. */
    int wordId = -1;
    /**
     * Stub for the dict_extras part of the row; it is found here but not inflated.
     */
    ViewStub stub;

    public ViewHolderList(View view) {
        word = (TextView) view.findViewById(R.id.list_item_title);
        translation = (TextView) view.findViewById(R.id.list_item_subtitle);
        soundButton = (ImageButton) view.findViewById(R.id.action_button);
        progressBar = (ProgressBar) view.findViewById(R.id.list_item_progress);
        marker = (ImageView) view.findViewById(R.id.dict_icon);
        morphoIndicator = view.findViewById(R.id.morpho_indicator);

        progressBar.setVisibility(View.GONE);
        marker.setVisibility(View.GONE);
        soundButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);

        stub = (ViewStub) view.findViewById(R.id.dict_extras);
    }

    public final void showProgress() {
        soundButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
        if (position != -1) {
            soundButton.setVisibility(View.VISIBLE);
        }
    }
}
