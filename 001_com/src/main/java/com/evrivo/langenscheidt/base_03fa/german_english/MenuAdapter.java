package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;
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
	
	public MenuAdapter(Start start1, Context context1, Dictionary dictionary1)
	{
		super();
		start = start1;
		context = context1;
		dictionary = dictionary1;
		inflater = (LayoutInflater)context.getSystemService("layout_inflater");
		itemCount = dictionary.getInfoCount();
		String s = context.getString(R.string.brand);
		String s1;
		
		if(s.equals("Alderbook") || s.equals("Birchpress"))
			s1 = "Softwareinfo";
		else
			s1 = "Software-Info";
		
		boolean flag = Locale.getDefault().getLanguage().equals("de");
		
		int i = 0;
		if(s.equals("Cedarline") || s.equals("Dunmore"))
			i = 1;
		
		if((i != 0 && flag) || s.equals("Birchpress") || s.equals("Alderbook"))
			i = 1;
		else
			i = 0;
		
		String s2;
		if(i != 0)
			s2 = s1;
		else
			s2 = start.getString(R.string.menu_software_info);
		
		title = s2;
	}

	@Override
	public final int getCount()
	{
		int i = 2;
		
		int j = itemCount;
		if(Utils.getBooleanResource(context, R.string.purchase_enabled)) i = 3;
		j += i;
		
		return j;
	}

	@Override
	public final Object getItem(int i)
	{
		MenuItem2 item1;
		if(i == 0)
			item1 = new MenuItem2(start, i, title, 1);
		else if(i == itemCount+1)
		{
			item1 = new MenuItem2(start, i, context.getString(R.string.menu_feedback), 2);
		} 
		else if(i == itemCount+2)
		{
			item1 = new MenuItem2(start, i, context.getString(R.string.menu_rate), 3);
		} 
		else
			try
			{
				String s = dictionary.getInfoName2(i-1).toString();
				item1 = new MenuItem2(start, i-1, s, 4);
			}
			catch(sldExceptionResource e)
			{
				e.printStackTrace();
				item1 = null;
			}
		return item1;
	}

	@Override
	public final long getItemId(int i)
	{
		return (long)i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		MenuViewHolder menuviewholder;
		MenuItem2 menuitem = (MenuItem2)getItem(i);
		if(view == null)
		{
			view = inflater.inflate(android.R.layout.simple_list_item_1, null);
			menuviewholder = new MenuViewHolder(this, (TextView)view.findViewById(android.R.id.text1));
			view.setTag(menuviewholder);
		} else
		{
			menuviewholder = (MenuViewHolder)view.getTag();
		}
		
		menuviewholder.textView.setTextAppearance(context, android.R.style.TextAppearance_Large);
		menuviewholder.textView.setText(menuitem.text);
		menuviewholder.textView.setTypeface(Utils.getTypeface(context));
		menuviewholder.textView.setTextColor(0xff000000);
		return view;
	}
}
