/*
 * Thin wrapper around an activity's platform title TextView, found by android.R.id.title. The
 * activity's window must contain that view, or the setters throw NullPointerException.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.widget.TextView;

public class WidgetTitle {

    private TextView titleView;
    
    public WidgetTitle(Activity activity) {
        titleView = (TextView) activity.findViewById(android.R.id.title);
    }

    public final TextView getTitleView() {
        return titleView;
    }

    public final void setTitle(int resId) {
        titleView.setText(resId);
    }

    public final void setTitle(String title){
		titleView.setText(title);
	}

}
