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
    TextView titleView;
    TextView subtitleView;
    ProgressBar progressBar;
    ImageView iconView;
    ImageButton actionButton;
    /**
     * Stub for the dict_extras part of the row; it is found here but not inflated.
     */
    ViewStub extraStub;

    public ViewHolderList(View view) {
        titleView = (TextView) view.findViewById(R.id.list_item_title);
        subtitleView = (TextView) view.findViewById(R.id.list_item_subtitle);
        actionButton = (ImageButton) view.findViewById(R.id.action_button);
        progressBar = (ProgressBar) view.findViewById(android.R.attr.theme);
        iconView = (ImageView) view.findViewById(R.id.dict_icon);

        progressBar.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        actionButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);

        extraStub = (ViewStub) view.findViewById(R.id.dict_extras);
    }

    public final void showProgress() {
        actionButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
        if (position != -1) {
            actionButton.setVisibility(View.VISIBLE);
        }
    }
}
