package com.evrivo.ui;

import android.widget.LinearLayout;

final class ShowInfoRunnable implements Runnable {
    final InfoPageClient owner;

    ShowInfoRunnable(final InfoPageClient infopageclient) {
        owner = infopageclient;
    }

    @Override
    public final void run() {
        final LinearLayout linearlayout = new LinearLayout(owner.activity);
        final LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, -2);
        linearlayout.addView(owner.view, layoutparams);
        layoutparams.gravity = 16;
        final LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(-1, -1);
        owner.activity.setContentView(linearlayout, layoutparams2);
    }
}
