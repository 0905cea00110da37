/*
 * Small word widget: it registers under the name "small", which puts that segment in its action
 * names, and it supplies the small content and message layouts.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import android.content.Context;

public class WidgetWordSmall extends WidgetWord {
    public static final String WIDGET_NAME = "small";

    public WidgetWordSmall() {
        super(WIDGET_NAME);
    }
    
    protected int getLayoutMessage(Context ctx) {
        return R.layout.widget_small_message;
    }
    
    protected int getLayout(Context ctx) {
        return R.layout.widget_small;
    }
}
