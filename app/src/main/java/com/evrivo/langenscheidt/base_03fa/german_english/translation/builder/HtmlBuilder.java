/*
 * Renders an engine translation as one HTML page written into the main TranslationConsumer.
 * beginTranslation resets the style cache and consumers, writes the page head and installs an
 * HtmlBlockCollector, so each text block admitted by handleText adds its style to the cache.
 * handleInfo then writes one CSS class per cached style, the rest of the stylesheet, the title,
 * sound icon and word forms, and runs a TranslationFormatter over the blocks. finish runs the
 * formatter's process step and drops the consumers and cache, so getText returns the page only
 * before finish. renderWord and renderTable build pages outside that engine flow.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.translation.builder;

import android.content.Context;
import android.os.Build;

import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldTree;
import com.evrivo.langenscheidt.base_03fa.german_english.Cache;
import com.evrivo.langenscheidt.base_03fa.german_english.ClientState;
import com.evrivo.langenscheidt.base_03fa.german_english.Dictionary;
import com.evrivo.langenscheidt.base_03fa.german_english.ITranslationProgress;
import com.evrivo.langenscheidt.base_03fa.german_english.Launcher;
import com.evrivo.langenscheidt.base_03fa.german_english.MorphoState;
import com.evrivo.langenscheidt.base_03fa.german_english.MorphologyTree;
import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.RegistrationHandler;
import com.evrivo.langenscheidt.base_03fa.german_english.EvriVoApplication;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import com.evrivo.langenscheidt.base_03fa.german_english.TranslationUtils;
import com.evrivo.langenscheidt.base_03fa.german_english.Utils;
import com.evrivo.langenscheidt.base_03fa.german_english.WordItem;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.BlockContainer;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.StringBuilderTranslationConsumer;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.TranslationConsumer;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.TranslationStyledBlock;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.formatter.BaseFormatter;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.formatter.TranslationFormatter;
import com.evrivo.morphology.WordForm;

import java.util.List;

public class HtmlBuilder extends BaseBuilder
{
	private TranslationConsumer 		mainConsumer;
	private TranslationConsumer 		secondaryConsumer;
	
	/**
	 * Set by handleInfo and kept until finish, so that finish and renderTable can still use it.
	 */
	private BaseFormatter 				formatter;
	protected ITranslationProgress 		progress;
    /**
     * Block cap taken from the word item's timeout at each run start; 0 or less means handleText
     * admits every block.
     */
    private int 						limit 			= 0;
    private WordItem 					wordItem;
    private FormattedMode 	formattedMode 	= FormattedMode.MODE_NORMAL;
	
	protected	Launcher 				launcher;
	
	// Collection of styles
	Cache							cache;
	/**
	 * Morphology state type of the word item, 0 when it has none; types 1 and 5 decide where the
	 * word forms are written.
	 */
	private int 					stateType;
	
	public HtmlBuilder (RegistrationHandler registrationHandler, Context context)
	{
		super (registrationHandler, context);
    	// The cast requires the application context to be an EvriVoApplication; its launcher
    	// resolves the dictionary for the current word item.
    	this.launcher = ((EvriVoApplication) context.getApplicationContext()).getLauncher ();		
	}

	/**
	 * Called at the start of every render, so styles and text from a previous run are discarded.
	 */
	private void initialize ()
	{
		this.cache 				= new Cache ();
		this.mainConsumer 		= new StringBuilderTranslationConsumer ();
		this.secondaryConsumer 	= new StringBuilderTranslationConsumer ();			
	}
	
	/**
	 * Registers the plain and form morphology styles so the blocks from writeWordForms have CSS
	 * classes; this must happen before writeStyles runs.
	 */
	private void addDefaultStyles ()
	{
        this.cache.getOrAdd (new TranslationStyledBlock.Style (new MorphologyTree (false)));        
        this.cache.getOrAdd (new TranslationStyledBlock.Style (new MorphologyTree (true)));        
	}

	/**
	 * Writes the remaining CSS, closes the style element and opens body, so it must run after
	 * writeHeader and writeStyles.
	 */
	private void writeStyleSheet ()
	{
		// Translation styles
	    this.write ("div.line {\n" +
           "   border-width: 6px 6px 6px 6px;\n" +
           "   max-width: 100%\n" +
           "}\n" +
           "\n");
	    
	    this.write ("div.line.title {\n");
	    this.write ("  border-width: 6px 6px 6px 6px;\n");
	    this.write ("  -webkit-border-image: url('");
	    this.write ("data:image/png;base64,");
	    this.write ("iVBORw0KGgoAAAANSUhEUgAAABQAAAAnCAYAAAAPZ2gOAAAABGdBTUEAAK/INwWK6QAAABl0RVh0U29mdHdhcmUAQWRvYmUgSW1hZ2VSZWFkeXHJZTwAAAHBSURBVHja7JdLLwNRFMfPfbRTivFINK0iyNhYiUjsSCQW1tZ2NpY+gq/hK/gEEgs7ImLBqp7R0pAI1U7MdHrvdc5UhUWlWss5d/7zODnnl/vY/Icdnd0BxvTTY3EDteC9e7ZStRi0EELIINGVKA2n0oeoHUzlJN4Gb64utqtBsDQx6Qwlk0kZi7XEgyAIwHXdWqGQd9xKZXRiytmUt9eX64nunlUnO9JLRQaltQETvjUPhkNICbZtS1QqX7hfJRZ/KZW2RjKZXm0MKAQppfGpQ+hvopp6LX5jLzGIJe3+gXQ4F0waA38O89XEgFhSciFNO6Qf0PpmEYvjhOG/glic9r7TGX4tHS8O/xwRMAJGwAgYASNgBOwEaD49V+e+gcQbbqoT90C9DQ4PajiqVTC6fY9DvcQgFi+Xy8ee70EVE7oNKPVQLzGIxc5zeZG7unPj8bhlJSyIxyzgnAPjLPR8zfbLhEtEWOCD7/kE9aenxpJyxsmq55fS+EPx6dT33tNCCOAoxnhTW0x22Bh0uUqhi1UIrRUz6eFZYrHvh7F3cDL/+lZZ01oto8O3flsq/in4nIv9/r6e3ZXFueNG/kOAAQCrsxKgdYqGXAAAAABJRU5ErkJggg==");
	    this.write ("') 6 6 6 6;\n");
	    
	    this.write ("  font: bold 12pt Droid, sanserif, sans;\n" +
           "  margin-left: auto;\n" +
           "  margin-right: auto;\n" +
           "  text-align: center;\n" +
           "  min-height: 22px;\n" +
           "  clear: both;\n" +
           "}\n" +
           "\n");
        
	    // The sound icon size scales with the font size: at 124 it is 30 × 1.2 = 36 px, at 62 it
	    // is 18 px, and the cast drops any fraction.
	    int soundSize = (int) (30.0F * (1.2F * ClientState.getFontSize () / 124.0F));

	    this.write ("img.sound { float: right; margin:0px 0px 0px 2px; width: ");
	    this.write (String.valueOf (soundSize));
	    this.write ("px; height: ");
	    this.write (String.valueOf (soundSize));
	    this.write ("px;}\n" +
           "\n");
	    
	    // The font-face rule is only emitted outside API levels 5 to 7; see configure.
	    if (formattedMode == FormattedMode.MODE_CUSTOM_FONT)
	    {
	    	this.write ("@font-face {");
	    	this.write ("\tfont-family: 'DejaVu Sans';");
	    	this.write ("\tsrc: url('file:///android_asset/fonts/DejaVuSans.ttf');");
	    	this.write ("\tfont-weight: normal;");
	    	this.write ("\tfont-style: normal;");
	    	this.write ("\tfont-variant: normal;");
	    	this.write ("}");
	    }

	    this.write (".rtl { direction: rtl; }");
	    this.write ("body {\n" +
	       "  font-size: 12pt;\n" +
	       "  font-family: 'DejaVu Sans',Droid, sanserif, sans;\n" +
	       "}\n" +
	       "</style>\n" +
	       "\n");
	    
	    this.write ("<body");
	    // When the word item has a link, the page jumps to that anchor once it has loaded.
	    String link = wordItem.getLink ();
	    if (link != null)
	    {
	    	this.write (" onload=\"location.href='#");
	    	this.write (link);
	    	this.write ("';\"");
	    }
        this.write (">\n" +
           "\n");
	}

	/**
	 * Writes class .S<i> for the i-th cached style, which is the index getStyleIndex returns, so
	 * formatted output can refer to a style by its position.
	 */
	private void writeStyles ()
	{
		List 		items = cache.getItems ();
		final int 	count = items.size ();
		for (int i = 0; i < count; ++i)
		{
			TranslationStyledBlock.Style style = (TranslationStyledBlock.Style) items.get (i);
			this.write (".S");
			this.write (String.valueOf (i));
			this.write (" ");
			this.write (style.toString ());
			this.write ("\n");
		}
	}
	
	private void writeHeader ()
	{
		this.write ("<HTML>\n");
		// Defines a page function g(w, l) that navigates to the dict: scheme with the current
		// dictionary id, language l and word w as the fragment; getDictionary needs wordItem to be
		// set.
		this.write ("<script>function g(w,l){var d=");
		this.write (String.valueOf (this.getDictionary ().getDictId ()));
		this.write (";window.location='dict:/' + d +'?lang=' + l + '#' + w;}</script>");
		this.write ("<style>\n");
		this.write ("a {\n" +
	       " color: #000000;\n" +
	       " text-decoration: none;\n" +
	       "}\n");
	}

	/**
	 * Builds a separate container: a header line from the moprpho_header string, then each form's
	 * word followed by its form names. It formats and processes that container at once into the
	 * main consumer.
	 */
	private void writeWordForms (WordItem wordItem)
	{
		MorphoState morphoState = wordItem.getMorpho();
		if (wordItem.isSelected ())
		{
			this.writeTitle (Utils.formatLanguageTitle (context, getDictionary ().getMorphoInfo ()));
		}
		
		StringBuffer		buffer	= new StringBuffer (context.getString (R.string.moprpho_header, morphoState.word));
		MorphologyTree 		tree = new MorphologyTree (false);
		MorphologyTree 		formTree = new MorphologyTree (true);
		BlockContainer 	container = new BlockContainer ();
		
		container.addBlock (tree, buffer.toString ().toCharArray (), Integer.valueOf (11));
	
		for (WordForm wordForm : morphoState.forms)
		{
			// A translatable form gets 0 as the third argument unless the state type is 5; every
			// other block here uses 11.
			container.addBlock (tree, formatWord (wordForm.word, false).toCharArray (), Integer.valueOf ((wordForm.translate && morphoState.getType () != 5) ? 0 : 11));
			
			for (int j = 0; j < wordForm.formNames.length; ++j)
			{
				// Only a word's last form name ends the line; the others end with a comma.
				container.addBlock (formTree, formatWord (wordForm.formNames[j], (j == wordForm.formNames.length - 1)).toCharArray (), Integer.valueOf (11));
			}
		}
		
		TranslationFormatter formatter = new TranslationFormatter (this, container);
		formatter.prepareBlocks ();
		formatter.format ();
		formatter.process ();
	}
	
	private void writeTitle (String title)
	{
	    this.write ("<div class='line title'>");
	    this.write (title);
	    this.write ("</div>\n");
	}

	/**
	 * Prefixes a space and ends with a comma, or with ".\n" when end is true: "gehe" gives "
	 * gehe," or " gehe.\n".
	 */
	private static String formatWord (String word, boolean end)
	{
		StringBuilder builder = new StringBuilder (" ");
		
		builder.append (word)				
				 .append (end ? ".\n" : ",");
		
		return builder.toString ();
	}

	/**
	 * Returns the position that writeStyles used for this style's .S class.
	 */
	public final int getStyleIndex(TranslationStyledBlock.Style style)
	{
		return this.cache.indexOf (style);
	}

	public Dictionary getDictionary ()
	{
		return launcher.getDictionaryFor (wordItem);
	}
	
	@Override
	public final void setProgress (ITranslationProgress progress)
	{
		this.progress = progress;
	}

	public final void setWordItem (WordItem wordItem)
	{
		this.wordItem = wordItem;
	}

	public final void setMainConsumer (TranslationConsumer mainConsumer)
	{
		this.mainConsumer = mainConsumer;
	}
	
	public final void write (String text)
	{
		this.mainConsumer.append (text);
	}

	/**
	 * Order matters here. configure and initialize reset state before the header goes into the new
	 * main consumer, and the collector is installed last so only blocks from this run fill the
	 * cache. setWordItem must have been called first, because the item's timeout and flags are
	 * read here.
	 */
	@Override
	protected final boolean beginTranslation (int offset)
	{
		super.beginTranslation (offset);

		this.configure ();
		
		this.initialize ();
		
		this.stateType 	= (wordItem != null) && (wordItem.getMorpho () != null) ? wordItem.getMorpho ().getType () : 0;
		this.limit		= wordItem.getTimeout ();
		
		writeHeader ();
		
		if (progress != null)
			progress.setProgress (offset);

	    // Default morphology styles are only needed when word forms will be written, that is for
	    // state types 1 and 5 on a word that is neither resolved nor expanded.
	    if ((wordItem.isResolved () || wordItem.isExpanded ()) == false)
		{
			switch (stateType)
			{
				case 1 :
				case 5 :
				{
					this.addDefaultStyles ();
					break;
				}
			}
		}
		
		this.setBlockListener (new HtmlBlockCollector (this));

		return true;
	}

	@Override
	protected final boolean handleInfo 
	(
		sldInfo 		info, 
		BlockContainer	container
	)
	{
		super.handleInfo (info, container);
		
		// Style classes must come first, because writeStyleSheet closes the style element.
		this.writeStyles ();
		this.writeStyleSheet ();
		
	    if (wordItem.isResolved () == false)
		{
			if (wordItem.isExpanded () == false)
			{
				// Type 5 writes the word forms before the article; type 1 writes them after it
				// (see below).
				switch (stateType)
				{
					case 5 :
					{
						this.writeWordForms (wordItem);
						break;
					}
				}
			}
			
			if (wordItem.isSelected () == true)
			{
				String title = info.getText (ClientState.getLanguage ().getPackedCode (), 2);
				// For one particular application title, the spaceless field-5 text is wrapped in
				// nobr inside the title so it does not break. Otherwise the title text is fetched
				// with the language id from Utils.resolveLanguageId.
				if (context.getString (R.string.application_title).equals ("Van Dale"))
				{
					String orig = info.getText (ClientState.getLanguage ().getPackedCode (), 5);
					orig = orig.replace (" ", "");
					title = title.replace(orig, "<nobr>" + orig + "</nobr>");
				}
			    else
		    	{
				    title = info.getText(Utils.resolveLanguageId(context, ClientState.getLanguage().getPackedCode()), 2);
			    }
				this.writeTitle (title);
			}
			
			// A lookup id of -1 means no sound icon. Otherwise the icon is inlined as base64, and
			// clicking it opens the sound URI for the word's language and id.
			int wordId	= (wordItem != null ? wordItem.getLookupId () 	: -1);
			if (wordId != -1)
			{
				int languageId = wordItem.getLanguageId ();
				this.write ("<img class='sound' src=\"data:image/png;base64,");
				this.write (TranslationUtils.encodeBase64 (TranslationUtils.loadSoundIcon (context.getResources ())));
				this.write ("\" onclick=\"javascript: window.location='");
				this.write (Start.schemeUri ("sound", languageId, wordId).toString ());
				this.write ("'\"/>");
			}
		}
		
		// Tables stay hidden in the main page; renderTable later shows one by switching the state
		// to VISIBLE. The process step is deferred to finish.
		formatter = new TranslationFormatter (this, container);
		
		((TranslationFormatter) formatter).setTableState (TranslationFormatter.TableState.GONE);

		((TranslationFormatter) formatter).prepareBlocks ();
		formatter.format ();

        if ((stateType == 1) && (wordItem.isExpanded () == false))
		{
			this.writeWordForms (wordItem);
		}
		
		this.write ("</body></HTML>");
	    ((TranslationFormatter) formatter).writeFilteredText ();

		finishProgress ();
	
		return true;		
	}
	
	@Override
	protected final boolean handleText (sldTree tree, char[] text, BlockContainer container)
	{
		// With a positive limit, blocks that arrive once the container length has reached it are
		// dropped, but true is still returned; for example, with limit 5000 and length 5000 the
		// block is skipped. With a limit of 0, every block is added.
		return limit > 0 ? container.getLength () < limit ? super.handleText (tree, text, container) : true : super.handleText (tree, text, container);
	}

	@Override
	public final void finish()
	{
		// After this, getText and getSecondaryText fall back to null and renderTable returns null,
		// so read the results before calling finish.
		if (formatter != null)
		{
			formatter.process ();
			formatter 	= null;
		}
		
		if (mainConsumer != null)
		{
			mainConsumer 		= null;
		}
		
		if (secondaryConsumer != null)
		{
			secondaryConsumer	= null;
		}
		
		if (cache != null)
		{
			cache.clear ();
			cache = null;
		}		
	}

	/**
	 * Renders only the word forms of the given item, without engine callbacks. The header and
	 * stylesheet still read the wordItem field, so setWordItem must have been called. Default
	 * styles are added before writeStyles so the form blocks find their classes.
	 */
	public final void renderWord (WordItem wordItem)
	{
		this.configure ();
		
		this.initialize ();

		this.writeHeader ();
		
		this.addDefaultStyles ();
		
		this.writeStyles ();
		this.writeStyleSheet ();
		this.writeWordForms (wordItem);
		
		this.write ("</body></HTML>");
		
		finishProgress ();
	}

	public final void setSecondaryConsumer (TranslationConsumer secondaryConsumer)
	{
		this.secondaryConsumer = secondaryConsumer;
	}
	
	public final void writeSecondary (String text)
	{
		this.secondaryConsumer.append (text);
	}

	public final boolean shouldShowBlock (TranslationStyledBlock block)
	{
		// True only for visible text blocks whose language is neither 4 nor 11 (language 1 also
		// needs a pair dictionary), and only while the word item is pending and not resolved.
		return block.hidden == false && block.type == TranslationStyledBlock.StyledBlockType.BlockTypeText && block.language != 4 && block.language != 11 && (block.language != 1 || getDictionary ().hasPairDictionary ()) && wordItem.isResolved () == false && wordItem.isPending () == true;
	}
	
	@Override
	public final String getText ()
	{
		// Returns the main consumer's text, or null once finish has cleared it.
		return (mainConsumer != null) ? mainConsumer.getText ().toString () : super.getText ();
	}
	
	/**
	 * Starts a new main consumer, so getText no longer returns the main page. Works only while the
	 * TranslationFormatter from handleInfo is kept; otherwise it returns null. Writes a full page
	 * head, then formats just the block range of the table found by ref.
	 */
	public final String renderTable (String ref)
	{
		String resultString = null;
		
		this.mainConsumer 	= new StringBuilderTranslationConsumer ();

		if (formatter instanceof TranslationFormatter)
		{
			TranslationFormatter translationFormatter = (TranslationFormatter) formatter;
			
			TranslationUtils.TableProvider tableProvider = translationFormatter.getTableProvider ();
			translationFormatter.setTableState (TranslationFormatter.TableState.VISIBLE);
			
			TranslationUtils.Table table = tableProvider.getTable (ref);
			tableProvider.setCurrentTable (table);
			
			this.writeHeader ();
			this.writeStyles ();
			this.writeStyleSheet ();
			
			translationFormatter.formatRange (table.getStart (), table.getEnd ());
			
			this.write ("</body></HTML>");
			
			resultString 		= getText ();
		}
		
		return resultString;
	}

	@Override
	public final String getSecondaryText ()
	{
		return (secondaryConsumer != null) ? secondaryConsumer.getText ().toString () : super.getSecondaryText ();
	}

	protected final void configure ()
	{
		// Re-attaches the progress listener to this builder by calling onComplete, then
		// setBuilder.
		if (progress != null)
		{
			progress.onComplete ();
			progress.setBuilder (this);
		}

		// Build.VERSION.SDK holds the API level as a string; levels 5 to 7 (ECLAIR to ECLAIR_MR1)
		// keep MODE_NORMAL, and all others use the bundled font.
		int sdkVersion = Integer.parseInt (Build.VERSION.SDK);
		
		this.formattedMode 	= (sdkVersion >= Build.VERSION_CODES.ECLAIR && sdkVersion <= Build.VERSION_CODES.ECLAIR_MR1) ? FormattedMode.MODE_NORMAL : FormattedMode.MODE_CUSTOM_FONT;
	}
	

	/**
	 * Called once the page is complete; signals the progress object through onStart.
	 */
	protected final void finishProgress ()
	{
		if (progress != null)
			progress.onStart ();
	}

	public final Context getContext ()
	{
		return context;
	}

	public final WordItem getWordItem ()
	{
		return wordItem;
	}

	public final FormattedMode getFormattedMode ()
	{
		return formattedMode;
	}

	public enum FormattedMode 
	{
	    MODE_NORMAL,
	    MODE_CUSTOM_FONT
	}
}
