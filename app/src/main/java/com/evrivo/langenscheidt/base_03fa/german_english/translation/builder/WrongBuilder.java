/*
 * Replaces a translation with an error page. On a start callback (mode 0 or 3), it writes an HTML
 * message with registration, buy and support links to the main consumer and a plain version to the
 * secondary consumer; it ignores every other callback. The message text is chosen from string
 * resources according to the registration and purchase settings, and its $Registration$, $Buy$ and
 * $Support$ placeholders are filled in.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.translation.builder;

import android.content.Context;

import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldTree;
import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.RegistrationHandler;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import com.evrivo.langenscheidt.base_03fa.german_english.WindowBuy;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.StringBuilderTranslationConsumer;

public class WrongBuilder extends HtmlBuilder
{
	public WrongBuilder (RegistrationHandler registrationHandler, Context context)
	{
		super (registrationHandler, context);
	}

	@Override
	public final boolean isErrorMode()
	{
		return true;
	}
	
	@Override
	public boolean translate (sldInfo info, sldTree tree, char[] buffer,
			int mode, int param) 
	{
		// No initialize call is made: this path uses only the consumers set just below, plus
		// configure for the progress listener and font mode.
		if ((mode == 0) || (3 == mode))
		{
			this.configure ();

			this.setMainConsumer (new StringBuilderTranslationConsumer ());
			this.setSecondaryConsumer (new StringBuilderTranslationConsumer ());

			StringBuilder 	stringBuilder = new StringBuilder ();
			stringBuilder.append ("<html><body><font size=5>\n" +
					"<div align=center>\n");
			
			Context context = this.getContext ();
			String error 	= getErrorMessage (context);
			
			boolean registration = Start.isRegistrationEnabled (context);
			
			String link = makeLink ("http://Registration/com.evrivo.langenscheidt.base_03fa.german_english", context.getString (R.string.register));
			error = error.replace ("$Registration$", link);

			// The buy link points to the market URI when registration is enabled, and otherwise to
			// the buy URL from WindowBuy.
			link = makeLink (registration ? Start.marketUri (context).toString () : WindowBuy.getBuyUrl (context), context.getString (R.string.buy));
			error = error.replace ("$Buy$", link);	
					
			link = makeLink ("http://www.dictionary-help.example/support", "www.dictionary-help.example/support");
			error = error.replace ("$Support$", link);
			
			stringBuilder.append (error);
			stringBuilder.append ("</div>");
	  		stringBuilder.append ("</font></body></html>");
	  		
	  		this.write (stringBuilder.toString ());

			// The secondary copy replaces the same placeholders with plain labels instead of
			// anchors.
			context 		= this.getContext ();
			error 			= getErrorMessage (context);
			error 			= error.replace ("$Registration$", context.getString (R.string.register));
			error 			= error.replace ("$Buy$", context.getString (R.string.buy));
	  		error			= error.replace ("$Support$", "www.dictionary-help.example/support");
	
	  		this.writeSecondary (error);
	  		
	  		finishProgress ();
		}
		
		return true;
	}
	
	/**
	 * Priority order: registration enabled, then purchase enabled, then the general start message.
	 */
	private static String getErrorMessage (Context context)
	{
		int 		id;
		
		if (Start.isRegistrationEnabled (context))
		{
			id = R.string.wrong_registration;
		}
		else if (Start.isPurchaseEnabled (context))
		{
			id = R.string.wrong_nonlicensed_start;
		}
		else
		{
			id = R.string.wrong_start;
		}
		
		return context.getString (id);
	}
	
	/**
	 * Wraps the shown text in an anchor to value; for example, makeLink("x", "Buy") gives <a
	 * href="x">Buy</a>.
	 */
	private static String makeLink (String value, String shown)
	{
		StringBuilder stringBuilder = new StringBuilder ();
		stringBuilder.append ("<a href=\"")
					 	.append (value)
					 	.append ("\">")
					 	.append (shown)
					 	.append ("</a>");
		
		return stringBuilder.toString ();
	}
}
