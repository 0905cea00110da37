/*
 * Runs the dictionary as a started service that other apps drive with intents: onStart turns each
 * recognised action into a Message for a ServiceHandler on its own HandlerThread, so lookups leave
 * the main thread. initialize builds the translation, listeners and dictionary bundle; it runs in
 * onCreate and again on each start while the bundle is still null. When it still fails, the
 * handler gets a message holding the broadcast action that matches the request instead of the
 * request itself.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.remote;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;

import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.langenscheidt.base_03fa.german_english.Bundle;
import com.evrivo.langenscheidt.base_03fa.german_english.ClientState;
import com.evrivo.langenscheidt.base_03fa.german_english.Dictionary;
import com.evrivo.langenscheidt.base_03fa.german_english.PhoneticRenderer;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import com.evrivo.langenscheidt.base_03fa.german_english.StartThread;
import com.evrivo.langenscheidt.base_03fa.german_english.Translation;
import com.evrivo.lvl.EvrivoLicenseChecker;

public class EvrivoService extends Service 
{
	/**
	 * Main dictionary instance.
	 */
	public Dictionary dictionary;

	/**
	 * Main bundle handler.
	 */
	Bundle bundle;
	
	/**
	 * Evrivo listeners.
	 */
	private sldTranslatorListener[] listeners;
	
	/**
	 * Main handler.
	 */
	private ServiceHandler handler;
	
	/**
	 * Service translation handler.
	 */
	Translation translation;
    
	/**
	 * No support for bind.
	 */
    public IBinder onBind(Intent intent) 
    {
        return null;
    }

    /**
     * Called on creation.
     */
    public void onCreate ()
    {
        super.onCreate ();
        
        //Create "evrivo" thread.
        HandlerThread thread = new HandlerThread ("evrivo thread");
        thread.start ();

        // The handler is bound to the worker thread's looper, so every message sent below is
        // handled on that thread, not the main one.
        handler = new ServiceHandler (EvrivoService.this, thread.getLooper ());
        
        initialize ();
    }
    
    /**
     * Called on dstruction.
     */
    public void onDestroy ()
    {
        super.onDestroy ();
        // Quitting the looper ends the worker thread; messages still queued are dropped.
        handler.getLooper ().quit ();
    }

    /**
     * Called on service start.
     * @param startId Service start id.
     */
    public void onStart (Intent intent, int startId) 
    {
        super.onStart (intent, startId);

        // A null bundle means initialize failed earlier, in onCreate or a previous start, so
        // loading is tried again here.
        if (bundle == null)
        {
        	if (!initialize ())
        	{
        		String action = intent != null ? intent.getAction () : null;
        		String broadcastAction = getBroadcastAction (action);

        		if (broadcastAction != null)
            	{
        			// Sends what 3, arg1 3, arg2 0 with the reply action as obj; if the intent is
        			// null or its action has no reply action, nothing is queued and the request is
        			// dropped.
        			Message.obtain (handler, 3, 3, 0, broadcastAction).sendToTarget ();
            	}
            	
        		return;
        	}
        }
        
        String action = intent != null ? intent.getAction () : null;

        // Actions match only as this package's prefix followed by a ServiceAction name, for
        // example the prefix plus GET_ARTICLE; any other action is ignored.
        if (action == null)
        {
        	return;
        }
        else if (action.equals ("com.evrivo.langenscheidt.base_03fa.german_english." + ServiceAction.GET_INFO))
        {
        	// GET_INFO and GET_ALL_INFO build the same what 1 message, so the handler can tell
        	// them apart only by the action string in the data bundle.
        	String language = intent.getStringExtra ("language");
        	
        	Message message = new Message ();
	        message.what = 1;
	        message.obj = language;
	        message.getData ().putString ("action", action);

	        handler.sendMessage (message);
        }
        else if (action.equals ("com.evrivo.langenscheidt.base_03fa.german_english." + ServiceAction.GET_ALL_INFO))
        {
        	String language = intent.getStringExtra ("language");
        	
        	Message message = new Message ();
	        message.what = 1;
	        message.obj = language;
	        message.getData ().putString ("action", action);

	        handler.sendMessage (message);
        }
        else if (action.equals ("com.evrivo.langenscheidt.base_03fa.german_english." + ServiceAction.GET_ARTICLE))
        {
        	handler.sendMessage (createMessage (intent, 2, action));
        }
        else if (action.equals ("com.evrivo.langenscheidt.base_03fa.german_english." + ServiceAction.GET_ARTICLE_NAME))
        {
        	handler.sendMessage (createMessage (intent, 4, action));
        }
        else if (action.equals ("com.evrivo.langenscheidt.base_03fa.german_english." + ServiceAction.FIND_ARTICLES))
        {
        	handler.sendMessage (createMessage (intent, 5, action));
        }            
    }

	/**
	 * Create message.
	 * @param intent Intent.
	 * @param messageId Message id.
	 * @param action Action.
	 * @return Message.
	 */
	private static Message createMessage (Intent intent, int messageId, String action)
	{
		// Extras are copied under new keys: contentType becomes type and articleId becomes wordId;
		// missing int extras default to -1 and missing strings stay null.
		String word = intent.getStringExtra ("word");
    	String contentType = intent.getStringExtra ("contentType");
    	int articleId = intent.getIntExtra ("articleId", -1);
    	int dictId = intent.getIntExtra ("dictId", -1);
    	String dir = intent.getStringExtra ("dir");
    	
    	Message message = new Message ();
        message.what = messageId;

        android.os.Bundle data = message.getData ();
        data.putString ("word", word);
        data.putString ("type", contentType);
        data.putInt ("wordId", articleId);
        data.putInt ("dictId", dictId);
        data.putString ("dir", dir);
        data.putString ("action", action);

		return message;
	}
	
    /**
     * Initialize the process.
     * @return Result of the operation.
     */
    private boolean initialize ()
    {
    	translation = new ServiceTranslation (this, this);
        
		boolean isLicensed = false;

        boolean isPurchase = Start.isPurchaseEnabled (this);

        if (isPurchase)
        {
            // The license is checked only when purchase is enabled; otherwise the listeners are
            // created as unlicensed.
            isLicensed = EvrivoLicenseChecker.createChecker (getBaseContext ()).isLicensed ();
        }

        listeners = Start.createListeners (this, translation, isLicensed);
        
        // When ClientState reports busy, loading preferences, setting the scroll position and the
        // phonetic renderer set-up are all skipped.
        if (!ClientState.isBusy ())
        {
        	ClientState.loadPreferences (Start.getStatePrefs (this));
        	
            WindowManager manager = (WindowManager) getSystemService (WINDOW_SERVICE);
	        // The scroll position starts at the display width in pixels.
	        ClientState.setScrollPosition (manager.getDefaultDisplay ().getWidth ());

	        PhoneticRenderer.init (this);
        }
		
        StartThread task = new StartThread (this, listeners);
        // The bundle left by load decides the result; null makes initialize return false, and the
        // next start tries again.
        task.load ();

        bundle = task.getBundle ();
        
        if (bundle == null)
        {
        	return false;
        }

    	return true;
    }
    
    /**
     * Returns broadcast action.
     * @param action Action code.
     * @return String.
     */
    static String getBroadcastAction (String action)
    {
    	String broadcastAction = null;
    	
    	if (action != null)
    	{
    		// The suffix checks do not overlap: GET_ALL_INFO ends with ALL_INFO, not GET_INFO, and
    		// GET_ARTICLE_NAME does not end with GET_ARTICLE, so each action maps to one reply. A
    		// null or unmatched action gives null.
    		if (action.endsWith ("GET_INFO"))
        	{
        		broadcastAction = "com.paragon.evrivo.action.RECEIVE_INFO";
        	}
        	else if (action.endsWith ("GET_ALL_INFO"))
        	{
        		broadcastAction = "com.paragon.evrivo.action.RECEIVE_ALL_INFO";
        	}
        	else if (action.endsWith ("GET_ARTICLE"))
        	{
        		broadcastAction = "com.paragon.evrivo.action.RECEIVE_ARTICLE";
        	}
        	else if (action.endsWith ("GET_ARTICLE_NAME"))
        	{
        		broadcastAction = "com.paragon.evrivo.action.RECEIVE_ARTICLE_NAME";
        	}
        	else if (action.endsWith ("FIND_ARTICLES"))
        	{
        		broadcastAction = "com.paragon.evrivo.action.RECEIVE_FIND_ARTICLES";
        	}
    	}
    	
    	return broadcastAction;
    }
}
