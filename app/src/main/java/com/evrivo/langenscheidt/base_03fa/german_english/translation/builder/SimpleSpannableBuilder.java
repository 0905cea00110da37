/*
 * Collects engine blocks up to a length limit and formats them with a SpannableFormatter, whose
 * styled text getSpannable returns.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.translation.builder;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldTree;
import com.evrivo.langenscheidt.base_03fa.german_english.RegistrationHandler;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.BlockContainer;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.formatter.BaseFormatter;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.formatter.SpannableFormatter;

public class SimpleSpannableBuilder extends BaseBuilder
{
	private int 				limit;
	private BaseFormatter 		formatter;

	public SimpleSpannableBuilder (RegistrationHandler registrationHandler, Context context, int limit)
	{
		super (registrationHandler, context);
		this.limit = limit;
	}

	private void formatContainer (BlockContainer container)
	{
		formatter = new SpannableFormatter (this, container);
		formatter.format ();
		formatter.process ();
	}
	
	@Override
	protected final boolean handleInfo(sldInfo info, BlockContainer container) 
	{
		// Formats the container when the article properties arrive, replacing any formatter that
		// handleText created.
		formatContainer (container);
		return super.handleInfo (info, container);
	}

	@Override
	protected final boolean handleText(sldTree tree, char[] text, BlockContainer container) 
	{
		super.handleText (tree, text, container);
		// The block is added first; the result turns false once the container length reaches the
		// limit, and the gathered text is formatted. For example, limit 500 and length 520 yield
		// false.
		boolean resultValue = (container.getLength () < this.limit);
		if (resultValue == false)
		{
			formatContainer (container);
		}
		return resultValue;
	}

	@Override
	public final SpannableStringBuilder getSpannable() 
	{
		// Null until a format has run.
		return (formatter != null) ? ((SpannableFormatter) formatter).getText () : null;
	}

}
