/*
 * Large word widget: it registers under the name "large", which puts that segment in its action
 * names, and it supplies the large content and message layouts.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import android.content.Context;

public class WidgetWordLarge extends WidgetWord {
    public static final String WIDGET_NAME = "large";

    public WidgetWordLarge() {
        super(WIDGET_NAME);
    }

    protected int getLayoutMessage(Context ctx) {
        return R.layout.widget_large_message;
    }
    
    protected int getLayout(Context ctx) {
        return R.layout.widget_large;
    }
}
