/*
 * Puts the loaded info WebView on screen. It wraps the view in a new LinearLayout that fills the
 * activity and makes that layout the activity's content view.
 */
package com.evrivo.ui;

import android.view.Gravity;
import android.widget.LinearLayout;

final class ShowInfoRunnable implements Runnable {
    final InfoPageClient owner;

    ShowInfoRunnable(final InfoPageClient owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final LinearLayout layout = new LinearLayout(owner.activity);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(owner.view, params);
        // params is the same object passed to addView, so the gravity set here still applies to
        // the WebView.
        params.gravity = Gravity.CENTER_VERTICAL;
        owner.activity.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
