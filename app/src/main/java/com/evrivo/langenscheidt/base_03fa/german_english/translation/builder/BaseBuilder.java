/*
 * Receives engine callbacks through translate and routes them by mode. Modes 0 and 3 start a run
 * by creating a fresh BlockContainer, mode 1 appends a text block to it and notifies the block
 * listener, and mode 2 passes article properties to handleInfo. Subclasses override these hooks
 * and the getText, getSecondaryText and getSpannable accessors, which return null here.
 * Registration data calls are forwarded to the RegistrationHandler.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.translation.builder;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.engine.sldTree;
import com.evrivo.langenscheidt.base_03fa.german_english.ITranslationProgress;
import com.evrivo.langenscheidt.base_03fa.german_english.RegistrationHandler;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.BlockContainer;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.TranslationStyledBlock;

public class BaseBuilder implements sldTranslatorListener, IBuilder
{
	protected Context 					context;
	/**
	 * Replaced by each beginTranslation and null until the first mode 0 or 3 call, so mode 1 and 2
	 * callbacks need a run to have started first.
	 */
	private BlockContainer 				blockContainer;
	
	private RegistrationHandler 		registrationHandler;
	private IBlockCreated	blockListener;
	private String						deleteChars;
	

	public BaseBuilder (RegistrationHandler registrationHandler, Context context)
	{
		super();
		// A null handler falls back to the instance returned by
		// RegistrationHandler.getInstance(null), which the registration calls below then use.
		if (registrationHandler == null)
		{
			registrationHandler	= 	RegistrationHandler.getInstance (null);
		}
		this.registrationHandler 	= 	registrationHandler;
		this.context 				= 	context;
	}
	
	public final void setBlockListener (IBlockCreated listener)
	{
		this.blockListener = listener;
	}

	/**
	 * Joins both strings into the character set that isDeletedChar checks; a later call replaces
	 * the earlier set.
	 */
	public final void setDeleteChars (String secondaryChars, String alphabet)
	{
		StringBuffer 	buffer = new StringBuffer ();
		buffer.append (secondaryChars);
		buffer.append (alphabet);

		this.deleteChars = buffer.toString ();
	}
	
	public final boolean isDeletedChar (char c)
	{
		// While no set has been configured, no character counts as deleted.
		return this.deleteChars != null && this.deleteChars.indexOf (c) >= 0;
	}
	
	public String getFilteredText (TranslationStyledBlock block)
	{
		StringBuilder text = new StringBuilder (block.getText ());
		int i = 0;
		// The index only advances when a character is kept, so runs of deleted characters are all
		// removed; for example "a--b" with "-" in the set becomes "ab".
		while (i < text.length ()) 
		{
			if (isDeletedChar (text.charAt (i))) 
			{
				text.deleteCharAt (i);
			} 
			else 
			{
				++i;
			}
		}
		
		return text.toString ();
	}
	
	public void setProgress (ITranslationProgress progress)
	{
		
	}
	
	public boolean isErrorMode ()
	{
		return false;
	}
	
	protected boolean beginTranslation (int offset)
	{
		this.blockContainer 	= 	new BlockContainer ();
		
		return true;
	}
	
	protected boolean handleInfo 
	(
		sldInfo 		info, 
		BlockContainer	container
	)
	{
		return true;
	}
	
	/**
	 * Adds the text and tree as a new block with a null third argument, then shows it to the
	 * listener; always returns true.
	 */
	protected boolean handleText (sldTree tree, char[] text, BlockContainer container)
	{
	    TranslationStyledBlock block = container.addBlock (tree, text, null);
	    
	    if (blockListener != null)
	    	blockListener.onBlockCreated (block);
	    
		return true;
	}
	
	public void finish ()
	{
		
	}
	
	public String getText ()
	{
		return null;
	}
	
	public String getSecondaryText ()
	{
		return null;
	}
	
	public SpannableStringBuilder getSpannable ()
	{
		return null;
	}
	
	public final boolean isOverflowing ()
	{
		// Compares the length reported by the current container with 10000; false before the first
		// run has started.
		return blockContainer != null && blockContainer.getLength () > 10000;
	}

	@Override
	public boolean getRegistrationData(int dictId, int[] registrationData) 
	{
		return registrationHandler.getRegistrationData(dictId, registrationData);
	}

	@Override
	public void saveRegistrationData(int dictId, int[] registrationData) 
	{
		this.registrationHandler.saveRegistrationData (dictId, registrationData);
	}

	@Override
	public boolean translate (sldInfo info, sldTree tree, char[] buffer,
			int mode, int param) 
	{
		// Mode 0 and 3 start a translation, 1 delivers text, 2 delivers properties
		switch (mode) 
		{
		case 0 :
		case 3 :
		{       
			return beginTranslation (param);
		}
		case 1 :
		{
			return handleText (tree, buffer, blockContainer);
		}
		case 2 :
		{
			return handleInfo (info, blockContainer);
		}
		}
		
		// Any other mode is ignored and reported as handled.
		return true;
	}
	

	/**
	 * Callback fired by handleText once for each block, after it has been added to the container.
	 */
	public interface IBlockCreated
	{
		void onBlockCreated (TranslationStyledBlock block);
	}
}
