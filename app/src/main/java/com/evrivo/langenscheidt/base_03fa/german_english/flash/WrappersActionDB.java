/*
 * Holds one shared instance with a content resolver, the column name lists of the flash cards
 * tables, and a lookup of the installed flash cards application's provider name. The instance
 * exists only after init runs; getFlashCardsDbName needs no instance and works from any context.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.flash;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class WrappersActionDB {

    
    private static WrappersActionDB instance;
    
    private Context context;
    private ContentResolver resolver;
    
    public static final String[] cardColumns = { "_id", "expression", "expression_uri", "expression_sound_uri", 
    	"definition", "definition_uri", "definition_sound_uri", "created", "factId", 
    	"ease", "type", "due", "due_cram", "answerAgain", "answerBad", "answerGood", "answerEasy", "lastAnswer", "dueAnswer"};
	
	/**
	 * Set form of cardColumns for membership checks, built once when the class loads.
	 */
	private static HashSet cardColumnSet = new HashSet(Arrays.asList(cardColumns));
    public static final String[] tagColumns = { "_id", "tag_id", "fact_id" };
    public static final String[] nameColumns = { "_id", "name" };
    public static final String[] lastTestColumns = { "_id", "lastTest" };

    /**
     * Creates the shared instance and initializes the cards database.
     * @param context Context.
     */
    public static synchronized void init (Context context)
    {
    	// The instance is made only on the first call, so later calls keep the first context, but
    	// the card URIs are initialised again on every call.
    	if (instance == null)
    	{
    		instance = new WrappersActionDB( context );
    	}
    	
    	FlashCardsDB.CardsDB.initUris (context);
    }

    private WrappersActionDB (Context context)
    {
        this.context = context;

        resolver = new ContextWrapper (context).getContentResolver ();
    }

    /**
     * Returns the provider name of the first installed flash cards application.
     * @param context Context.
     * @return Provider name or null, if no application is found.
     */
    public static String getFlashCardsDbName (Context context)
    {
        Intent intent = new Intent (FlashCardManager.ACTION_RUN);

        PackageManager packageManager = context.getPackageManager ();
        List <ResolveInfo> activities = packageManager.queryIntentActivities (intent, 0);

        if (activities.size () > 0)
        {
            // Only the first matching activity counts; for package a.b the result is
            // a.b.FlashCardsDB. With no match, null is returned.
            return activities.get (0).activityInfo.packageName + ".FlashCardsDB";
        }

        return null;
    }
}
