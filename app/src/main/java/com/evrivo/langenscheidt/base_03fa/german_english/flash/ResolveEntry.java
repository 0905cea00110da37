package com.evrivo.langenscheidt.base_03fa.german_english.flash;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * ResolveData entry.
 */
final class ResolveEntry
{
	/**
	 * Resolve info.
	 */
	ResolveInfo info;
    
    /**
     * Intent.
     */
    Intent intent;
    
    /**
     * Resolver is enabled.
     */
    boolean enabled;
    
	/**
	 * Flash card manager.
	 */
	final FlashCardManager manager;
	
    /**
     * Register.
     * @param manager Flash card manager.
     */
    ResolveEntry(FlashCardManager manager)
    {
    	this.manager = manager;
    }
    
    /**
     * Returns package name of resolve.
     * @return String.
     */
    public final String getPackageName()
    {
    	return info.activityInfo.packageName;
    }
    
    /**
     * Text representation.
     * @return Text.
     */
    public final String toString()
    {
    	return getPackageName();
    }
}
