package com.evrivo.langenscheidt.base_03fa.german_english;

import android.os.Handler;
import android.os.Message;

final class StartMessageHandler
	extends Handler
{
	final Start start;
	
	StartMessageHandler(Start self)
	{
		super();
		start = self;
	}

	@Override
	public final void handleMessage(Message message)
	{
		String s = message.getData().getString("word");
		int i = message.getData().getInt("position");
        
        switch(message.what)
        {
	        case 1:
	            Start.initViews(start);
	            start.saveState();
	            break;
	
	        case 4:
	            if(!start.skipWordLookup)
	                Start.restoreSelection(start, s);
	            break;
	
	        case 5:
	        	Start.runSearch(start, s);
	        	break;
	
	        case 3:
	        	start.refreshAdapter();
	        	break;
	        
	        case 6:
	        	Start.reloadWithMessage(start);
	            break;
	        
	        case 8:
	        	start.clearInput();
	            break;
	        
	        case 9:
	        	Start.previewItem(start, i);
	            break;
	        
	        case 10:
	        	WordItem worditem = (WordItem)start.getAdapter2().getItem(i);
	        	Utils.openTranslation(start, worditem);
	        	break;
	        
	        default:
	        	super.handleMessage(message);
        }
	}
}
