/*
 * Gathers info from every installed app that exposes the shared MAIN action: onStart starts each
 * one's GET_ALL_INFO service, and ServicesInfoReceiver, registered in onCreate, collects the
 * RECEIVE_ALL_INFO replies into bundles. The receiver reads and updates bundles, expectedCount,
 * receivedCount and started, and clears started once all expected replies have arrived.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.remote;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManagerService extends Service 
{
	/**
	 * Registered bundles.
	 */
	HashMap <String, Bundle> bundles;
	
	/**
	 * Count of expected services.
	 */
	int expectedCount;
	
	/**
	 * Count of already recieved services.
	 */
	int receivedCount;

	/**
	 * Indicates that info collection is in progress.
	 */
	boolean started = false;

    /**
     * Broadcast receiver.
     */
    private BroadcastReceiver receiver;
    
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
        
        receiver = new ServicesInfoReceiver (this);
        
        IntentFilter filter = new IntentFilter ();
        filter.addAction ("com.paragon.evrivo.action.RECEIVE_ALL_INFO");
        // Replies that carry this category match the filter; replies without any category match on
        // the action alone.
        filter.addCategory ("com.evrivo.langenscheidt.base_03fa.german_english");

        registerReceiver (receiver, filter);
    }
    
    /**
     * Called on destroy.
     */
    public void onDestroy ()
    {
        super.onDestroy ();
        
        if (receiver != null)
        {
        	unregisterReceiver (receiver);
        }
    }

    /**
     * Called on service start.
     * @param startId Service start id.
     */
    public void onStart (Intent intent, int startId) 
    {
        super.onStart (intent, startId);

        // While a round is running, further starts are ignored, so the counts and bundles are not
        // reset partway through.
        if (!started)
        {
        	started = true;
        	
        	PackageManager packageManager = getPackageManager ();
        	
        	//Collect packages.
	        List <ResolveInfo> activities = packageManager.queryIntentActivities (new Intent ("com.paragon.all_evrivo.action.MAIN"), 0);
	    	
	        ArrayList <String> packages = new ArrayList <String> ();
	    	
	        for (ResolveInfo resolveEntry: activities)
	        {
	    		packages.add (resolveEntry.activityInfo.packageName);
	        }
        	
	        // One reply is expected per package found; with three packages, the third reply
	        // completes the round.
	        expectedCount = packages.size ();
	        receivedCount = 0;
	        bundles = new HashMap <String, Bundle> ();

	        //Collect info.
        	for (String name: packages)
        	{
        		// Each target is addressed by its package name plus .GET_ALL_INFO and limited to
        		// that package, the same form EvrivoService matches.
        		startService (new Intent (name + ".GET_ALL_INFO").setPackage (name));
        	}
        }
    }
}
