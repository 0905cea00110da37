/*
 * Collects each RECEIVE_ALL_INFO reply into the manager's bundles and counts it; once the count
 * reaches the expected number, broadcasts all gathered bundles together as RECEIVE_SERVICES.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Broadcast reciever for the manager service.
 */
final class ServicesInfoReceiver extends BroadcastReceiver
{
	/**
	 * Service.
	 */
	final ManagerService service;
	
	/**
	 * Construct receiver.
	 * @param service Parent service.
	 */
	ServicesInfoReceiver(ManagerService service)
	{
		this.service = service;
	}
	
    /**
     * Called on broadcast receive.
     */
    @Override
    public final void onReceive(Context context, Intent intent) 
    {
    	String action = intent.getAction ();
    	
    	if (action.equals ("com.paragon.evrivo.action.RECEIVE_ALL_INFO"))
    	{
    		// A reply with an error adds no bundles but still counts toward completion.
    		if (intent.getStringExtra ("error") == null)
    		{
    			String[] names = intent.getStringArrayExtra ("names");
    			
    			if (names != null)
    			{
    				for (String name: names)
    				{
    					if (name == null)
    					{
    						continue;
    					}
    					
    					Bundle serviceInfo = intent.getBundleExtra (name);
    					// A repeated name replaces the earlier bundle; a missing bundle extra is
    					// stored as null.
    					service.bundles.put (name, serviceInfo);
    				}
    			}
    		}
    		
    		//Send, when finished
    		service.receivedCount++;

    		if (service.receivedCount >= service.expectedCount)
    		{
    			// Clearing started lets the manager's next start begin a new round.
    			service.started = false;
    			
    			Intent servicesIntent = new Intent ("com.paragon.evrivo.action.RECEIVE_SERVICES");

    			// The reply mirrors the incoming format: a names array plus one bundle extra
    			// stored under each name.
    			servicesIntent.putExtra ("names", service.bundles.keySet ().toArray (new String[service.bundles.keySet ().size ()]));
    			
    			for (String name: service.bundles.keySet ())
    			{
    				servicesIntent.putExtra (name, service.bundles.get (name));
    			}
    			
    			service.sendBroadcast (servicesIntent);
    		}
    	}
    }    	
}
