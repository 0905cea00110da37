/*
 * Dispatches Start's queued UI work by message code. The work covers view setup with a state save,
 * selection restore, search, adapter refresh, reload, clearing the input, item preview and opening
 * a translation.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.os.Handler;
import android.os.Message;

final class StartMessageHandler
	extends Handler
{
	final Start start;
	
	StartMessageHandler(Start start)
	{
		// The no-argument Handler constructor binds to the looper of the constructing thread.
		super();
		this.start = start;
	}

	@Override
	public final void handleMessage(Message message)
	{
		// Read for every message; a missing key gives null or 0.
		String word = message.getData().getString("word");
		int position = message.getData().getInt("position");
        
        switch(message.what)
        {
	        case 1:
	            Start.initViews(start);
	            start.saveState();
	            break;
	
	        case 4:
	            if(!start.skipWordLookup)
	                Start.restoreSelection(start, word);
	            break;
	
	        case 5:
	        	Start.runSearch(start, word);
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
	        	Start.previewItem(start, position);
	            break;
	        
	        case 10:
	        	// The adapter item at that position must be a WordItem, or the cast fails.
	        	WordItem wordItem = (WordItem)start.getAdapter().getItem(position);
	        	Utils.openTranslation(start, wordItem);
	        	break;
	        
	        default:
	        	super.handleMessage(message);
        }
	}
}
