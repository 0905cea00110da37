package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MenuClickListener
	implements android.content.DialogInterface.OnClickListener
{
	final MenuAdapter menu;
	final Start start;
	
	MenuClickListener(Start self, MenuAdapter menu2)
	{
		super();
		start = self;
		menu = menu2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		MenuItem2 menuitem = (MenuItem2)menu.getItem(which);
		switch(menuitem.type)
		{
		case 1:
			start.startActivity(new Intent(start, com.evrivo.langenscheidt.base_03fa.german_english.AboutActivity.class));
			break;
		case 2:
			android.content.Intent intent1 = new Intent("android.intent.action.SEND");
			intent1.setType("message/rfc822");
			intent1.putExtra("android.intent.extra.EMAIL", new String[] {
				"feedback@support.example"
			});
			String as[] = new String[1];
			Object aobj[] = new Object[1];
			aobj[0] = start.getDictionary().getInfo().getText(ClientState.getLanguage().getPackedCode(), 0);
			as[0] = start.getString(R.string.feedback_subject, aobj);
			intent1.putExtra("android.intent.extra.SUBJECT", as[0]);
			start.startActivity(intent1);
			break;
		case 3:
			String s = start.getPackageName();
			if(s.startsWith("com.evrivo."))
				s = s.substring("com.evrivo.".length());
			boolean flag6 = s.startsWith("noreg.");
			String s1;
			String s2;
			Intent intent3;
			
			if(!flag6)
				s1 = "noreg."+s;
			else
				s1 = s;
				
			s2 = "market://details?id=com.evrivo."+s1;
			intent3 = new Intent("android.intent.action.VIEW");
			intent3.setData(Uri.parse(s2));
			start.startActivity(intent3);
			break;
		case 4:
			Start start1 = start;
			int i = start.getDictionary().dictId;
			int j = menuitem.position;
			android.content.Intent intent2 = new Intent(start1, com.evrivo.langenscheidt.base_03fa.german_english.TranslateActivity.class);
			intent2.putExtra("type", 102);
			intent2.putExtra("dictId", i);
			intent2.putExtra("wordId", j);
			intent2.setFlags(0x4000000);
			start1.startActivityForResult(intent2, 201);
			break;
		default:
			break;
		}
	}
}
