/*
 * Holds one popup entry: the icon and title that QuickAction renders, the click listener it wires
 * to the entry's clickable area, and the SearchType that ActionItemClickListener uses to find the
 * search item to launch. A null icon or title makes QuickAction hide that part of the entry's
 * view.
 */
package com.evrivo.quickaction;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.evrivo.quickaction.SearchQuickAction.SearchType;

public class ActionItem {

    private Drawable icon;
    private String title;
    private View.OnClickListener listener;
    private SearchType type;

    public final String getTitle() {
        return title;
    }

    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public final void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public final void setType(SearchType type) {
        this.type = type;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final View.OnClickListener getListener() {
        return listener;
    }

    public final SearchType getType() {
        return type;
    }
}
