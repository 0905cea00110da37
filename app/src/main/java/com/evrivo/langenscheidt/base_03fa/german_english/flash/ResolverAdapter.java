/*
 * Shows a list of ResolveEntry items, each with its activity's icon and label, on the
 * resolver_item layout. The base ArrayAdapter fills text2 with each item's toString, which is the
 * package name, and getView then sets the icon and the text1 label from the entry's ResolveInfo.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.flash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrivo.langenscheidt.base_03fa.german_english.R;

import java.util.List;

/**
 * Resolves adapter.
 */
final class ResolverAdapter extends ArrayAdapter
 {
    /**
     * Base context.
     */
    private Context context;

    /**
     * Flash card manager.
     */
    final FlashCardManager manager;
    
    /**
     * Construct adapter instance.
     * @param manager	Flash card manager.
     * @param context	Base context.
     * @param resolves 	List of resolves.
     */
    public ResolverAdapter(FlashCardManager manager, Context context, List resolves)
    {
    	// Passing text2 as the text field id makes ArrayAdapter write each item's toString there;
    	// every item in the list must be a ResolveEntry for the cast in getView to succeed.
    	super(context, R.layout.resolver_item, android.R.id.text2, resolves);
    	this.manager = manager;
    	this.context = context;
    }

    public View getView (int position, View convertView, ViewGroup parent)
    {
        View view = super.getView (position, convertView, parent);
        
        ResolveEntry entry = (ResolveEntry) getItem (position);

        //ResolveInfo.
        ImageView imageView = (ImageView) view.findViewById (R.id.imageView);
        imageView.setImageDrawable (entry.info.loadIcon (context.getPackageManager ()));
        
        TextView textView = (TextView) view.findViewById (android.R.id.text1);
        textView.setText (entry.info.activityInfo.loadLabel (context.getPackageManager ()));

        return view;
    }
}
