/*
 * Long-click listener that consumes every long click by returning true, so the view's default
 * long-press handling, such as a context menu, does not run.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class WindowTranslateLongClickListener implements View.OnLongClickListener {
    final WindowTranslate translate;

    WindowTranslateLongClickListener(WindowTranslate translate) {
        this.translate = translate;
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
