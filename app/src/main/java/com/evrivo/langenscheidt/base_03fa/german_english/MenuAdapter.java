/*
 * Supplies the rows of an options menu: a software-info row first, then one row per dictionary
 * info item, then feedback and, when purchase is enabled, rate. getItem builds a new MenuEntry for
 * each position with a type code that MenuClickListener switches on, and getView shows that
 * entry's text.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrivo.engine.sldExceptionResource;

import java.util.Locale;

final class MenuAdapter
	extends BaseAdapter
{
	private Context context;
	private Dictionary dictionary;
	private int itemCount;
	private LayoutInflater inflater;
	private String title;
	final Start start;
	
	public MenuAdapter(Start start, Context context, Dictionary dictionary)
	{
		super();
		this.start = start;
		this.context = context;
		this.dictionary = dictionary;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemCount = dictionary.getInfoCount();
		String brand = context.getString(R.string.brand);
		String softwareInfo;
		
		// The first pair of brand names checked gets the unhyphenated label.
		if(brand.equals("Alderbook") || brand.equals("Birchpress"))
			softwareInfo = "Softwareinfo";
		else
			softwareInfo = "Software-Info";
		
		boolean german = Locale.getDefault().getLanguage().equals("de");
		
		boolean fixedTitle = false;
		if(brand.equals("Cedarline") || brand.equals("Dunmore"))
			fixedTitle = true;
		
		// The result is a fixed label for the first pair of brands in any locale, and for the
		// second pair only when the device language is German. Every other case uses the localized
		// resource string.
		if((fixedTitle && german) || brand.equals("Birchpress") || brand.equals("Alderbook"))
			fixedTitle = true;
		else
			fixedTitle = false;
		
		if(fixedTitle)
			title = softwareInfo;
		else
			title = start.getString(R.string.menu_software_info);
	}

	@Override
	public final int getCount()
	{
		// For example, 4 info items give 6 rows, or 7 when purchase is enabled.
		int i = 2;
		
		int j = itemCount;
		if(Utils.getBooleanResource(context, R.string.purchase_enabled)) i = 3;
		j += i;
		
		return j;
	}

	@Override
	public final Object getItem(int position)
	{
		// Positions are: 0 software info; 1 to itemCount for info index position-1; itemCount+1
		// feedback; itemCount+2 rate. With 4 items, position 3 is info index 2 and position 5 is
		// feedback.
		MenuEntry item;
		if(position == 0)
			item = new MenuEntry(start, position, title, 1);
		else if(position == itemCount+1)
		{
			item = new MenuEntry(start, position, context.getString(R.string.menu_feedback), 2);
		} 
		else if(position == itemCount+2)
		{
			item = new MenuEntry(start, position, context.getString(R.string.menu_rate), 3);
		} 
		else
			try
			{
				String name = dictionary.getInfoName(position-1).toString();
				item = new MenuEntry(start, position-1, name, 4);
			}
			catch(sldExceptionResource e)
			{
				e.printStackTrace();
				// A resource error yields null for that row.
				item = null;
			}
		return item;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		MenuViewHolder holder;
		MenuEntry item = (MenuEntry)getItem(position);
		if(view == null)
		{
			view = inflater.inflate(android.R.layout.simple_list_item_1, null);
			holder = new MenuViewHolder(this, (TextView)view.findViewById(android.R.id.text1));
			view.setTag(holder);
		} else
		{
			holder = (MenuViewHolder)view.getTag();
		}
		
		// Rows are recycled through the holder tag, and text, style, typeface and colour are set
		// again on every call.
		holder.textView.setTextAppearance(context, android.R.style.TextAppearance_Large);
		holder.textView.setText(item.text);
		holder.textView.setTypeface(Utils.getTypeface(context));
		holder.textView.setTextColor(Color.BLACK);
		return view;
	}
}
