/*
 * Acts on a menu row picked in a dialog, using the type of the MenuEntry the adapter builds for
 * it. The four types are: about screen, feedback e-mail, store rating page, or a dictionary info
 * item.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MenuClickListener
	implements android.content.DialogInterface.OnClickListener
{
	final MenuAdapter menu;
	final Start start;
	
	MenuClickListener(Start start, MenuAdapter menu)
	{
		super();
		this.start = start;
		this.menu = menu;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		MenuEntry entry = (MenuEntry)menu.getItem(which);
		switch(entry.type)
		{
		case 1:
			start.startActivity(new Intent(start, AboutActivity.class));
			break;
		case 2:
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
				"feedback@support.example"
			});
			// The subject embeds the dictionary's title text for the current language's packed
			// code.
			String dictionaryTitle = start.getDictionary().getInfo().getText(ClientState.getLanguage().getPackedCode(), 0);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, start.getString(R.string.feedback_subject, dictionaryTitle));
			start.startActivity(emailIntent);
			break;
		case 3:
			String packageName = start.getPackageName();
			// For example, the package prefix plus "foo" becomes "foo", then "noreg.foo". A name
			// already starting with "noreg." is kept, and the prefix is added back in the market
			// id.
			if(packageName.startsWith("com.evrivo."))
				packageName = packageName.substring("com.evrivo.".length());
			String marketName;
			
			if(!packageName.startsWith("noreg."))
				marketName = "noreg."+packageName;
			else
				marketName = packageName;
				
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse("market://details?id=com.evrivo."+marketName));
			start.startActivity(marketIntent);
			break;
		case 4:
			Intent infoIntent = new Intent(start, TranslateActivity.class);
			infoIntent.putExtra("type", 102);
			infoIntent.putExtra("dictId", start.getDictionary().dictId);
			// entry.position here is the info index, already one less than the menu row.
			infoIntent.putExtra("wordId", entry.position);
			infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Started for a result with request code 201. CLEAR_TOP closes any activities above an
			// existing TranslateActivity in the task.
			start.startActivityForResult(infoIntent, 201);
			break;
		default:
			break;
		}
	}
}
