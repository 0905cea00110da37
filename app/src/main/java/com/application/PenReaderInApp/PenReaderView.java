/*
 * A screen-sized layout that puts a handwriting input area and a few edit buttons over the app and
 * writes recognized text into an outside EditText. The constructor first loads the native
 * recognizer and sets its language and symbols, then adds the InputView and lays out the buttons.
 * After that, recognition results come in through outputBestWord and handleCharacters, and
 * deletions go through deleteLetter; each of these edits the field and updates
 * core_recognized_string. That field, main_language_id and recognition_stopped_by_external_change
 * are the state all of these paths share. setExternalEditText must run before any button press or
 * result arrives, because those paths use external_etext directly.
 */
package com.application.PenReaderInApp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrilor.PenNative.HardcodedConstants;
import com.cyrilor.PenNative.IPenreaderInput;
import com.cyrilor.PenNative.NativeFunctionsHolder;
import com.cyrilor.PenNative.PrefixListManager;

import java.util.HashMap;

public class PenReaderView extends RelativeLayout
{
	/**
	 * Set by setCharset to hyphen, space and apostrophe, then handed to the native core as extra
	 * symbols the recognizer may output.
	 */
	char[] additional_symbols_=null;
	/**
	 * Id given to the input view so the RelativeLayout rules ALIGN_BOTTOM, ALIGN_RIGHT and
	 * ALIGN_TOP can anchor the buttons to it.
	 */
	private static int INPUT_VIEW_ID=11;
	/**
	 * The text before the caret that the recognizer last saw as its prefix; a mismatch with the
	 * field, or null, makes setPrefixBeforeRecognition send the prefix again.
	 */
	private String core_recognized_string;
	private EditText external_etext;
	ImageButton change_input_lang_button,hide_button,delete_symbol_button,move_cursor_left_button 
	,preferences_button,space_button;
	/**
	 * Lets the anonymous hide-button listener reach this view, since inside the listener "this"
	 * means the listener.
	 */
	PenReaderView self_ref=this;
	/**
	 * Kept as a char because setCharset passes it as the only element of a char array to the
	 * native call.
	 */
	private char main_language_id=HardcodedConstants.crmLanguage.crmLanguageEnglish.get_value();
	/**
	 * Set from StopRecognition's result each time the field changes; outputBestWord drops one
	 * result while it is set and then clears it.
	 */
	private boolean recognition_stopped_by_external_change=false;
	/**
	 * Maps two-letter ISO language codes to the core's language ids; CheckContext looks codes up
	 * here.
	 */
	HashMap<String, Integer> langTocrmLangMap=new HashMap<String, Integer>();
	Context context_;
	/**
	 * Receives taps, settings requests and word-prefix queries; onTap and CheckContext skip their
	 * work when it is null.
	 */
	IPenreaderInput penreaderListener;
	/**
	 * initPenReader runs before input_view exists, so the first setCharset call uses the default
	 * multigraph time of 1000 rather than the input view's value.
	 */
	public PenReaderView(Context context,IPenreaderInput listener,String pprsm_folder_path,
							 boolean is_portrait,int space_resource,int hide_resource) 
	{
		super(context);
		context_=context;
		createLangMap();
		penreaderListener=listener;
		// The manager gets the listener before InputView is built, because the InputView
		// constructor receives this same manager.
		prefix_manager.setListener(listener);
		String pprsm_folder_path_=pprsm_folder_path;
		// With no data folder given, the app's private files directory is used.
		if (pprsm_folder_path_==null)
			pprsm_folder_path_=context.getFilesDir().getAbsolutePath();
		initPenReader(pprsm_folder_path_);
		
		//create input view
		LayoutParams input_params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		input_view=new InputView(context,this, prefix_manager);
		input_view.setId(INPUT_VIEW_ID);
	    addView(input_view, input_params);
	    
	    //create buttons
	    LayoutParams buttons_params;
	    // In portrait the buttons form a full-width strip along the bottom of the input view; in
	    // landscape they form a full-height column on its right edge.
	    if (is_portrait)
	    {
	    	buttons_params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    	buttons_params.addRule(ALIGN_BOTTOM, input_view.getId());
	    }
	    else
	    {
	    	buttons_params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	    	buttons_params.addRule(ALIGN_RIGHT, input_view.getId());	
	    }
	    
	    // Zero for the left-arrow and language-change images means those two buttons get only the
	    // plain background.
	    createButtons(context,0,0,space_resource,hide_resource);
	    //create layout for buttons
	    LinearLayout buttons_layout=createButtonsLayout(is_portrait,context);
	    addView(buttons_layout, buttons_params);
	    
	    if (is_portrait)//hide_button put over input_view
	    {
	    	LayoutParams hide_button_params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	hide_button_params.addRule(ALIGN_RIGHT, input_view.getId());
	    	hide_button_params.addRule(ALIGN_TOP, input_view.getId());
	    	addView(hide_button, hide_button_params);
	    }
	}

	/**
	 * Clears the map and then fills it with 34 codes; a code not listed returns null, and
	 * CheckContext then keeps the current language.
	 */
	private void createLangMap(){
		langTocrmLangMap.clear();
		langTocrmLangMap.put("ru", new Integer(HardcodedConstants.crmLanguage.crmLanguageRussian.get_value()));
		langTocrmLangMap.put("en", new Integer(HardcodedConstants.crmLanguage.crmLanguageEnglish.get_value()));
		langTocrmLangMap.put("de", new Integer(HardcodedConstants.crmLanguage.crmLanguageGerman.get_value()));
		langTocrmLangMap.put("fr", new Integer(HardcodedConstants.crmLanguage.crmLanguageFrench.get_value()));
		langTocrmLangMap.put("es", new Integer(HardcodedConstants.crmLanguage.crmLanguageSpanish.get_value()));
		langTocrmLangMap.put("no", new Integer(HardcodedConstants.crmLanguage.crmLanguageNorwegian.get_value()));
		langTocrmLangMap.put("cs", new Integer(HardcodedConstants.crmLanguage.crmLanguageCzech.get_value()));
		langTocrmLangMap.put("pl", new Integer(HardcodedConstants.crmLanguage.crmLanguagePolish.get_value()));
		langTocrmLangMap.put("hu", new Integer(HardcodedConstants.crmLanguage.crmLanguageHungarian.get_value()));
		langTocrmLangMap.put("sl", new Integer(HardcodedConstants.crmLanguage.crmLanguageSlovenian.get_value()));
		langTocrmLangMap.put("sk", new Integer(HardcodedConstants.crmLanguage.crmLanguageSlovak.get_value()));
		langTocrmLangMap.put("tr", new Integer(HardcodedConstants.crmLanguage.crmLanguageTurkish.get_value()));
		langTocrmLangMap.put("hr", new Integer(HardcodedConstants.crmLanguage.crmLanguageCroatian.get_value()));
		langTocrmLangMap.put("nl", new Integer(HardcodedConstants.crmLanguage.crmLanguageDutch.get_value()));
		langTocrmLangMap.put("et", new Integer(HardcodedConstants.crmLanguage.crmLanguageEstonian.get_value()));
		langTocrmLangMap.put("fi", new Integer(HardcodedConstants.crmLanguage.crmLanguageFinnish.get_value()));
		langTocrmLangMap.put("it", new Integer(HardcodedConstants.crmLanguage.crmLanguageItalian.get_value()));
		langTocrmLangMap.put("lv", new Integer(HardcodedConstants.crmLanguage.crmLanguageLatvian.get_value()));
		langTocrmLangMap.put("lt", new Integer(HardcodedConstants.crmLanguage.crmLanguageLithuanian.get_value()));
		langTocrmLangMap.put("pt", new Integer(HardcodedConstants.crmLanguage.crmLanguagePortuguese.get_value()));
		langTocrmLangMap.put("sv", new Integer(HardcodedConstants.crmLanguage.crmLanguageSwedish.get_value()));
		langTocrmLangMap.put("el", new Integer(HardcodedConstants.crmLanguage.crmLanguageGreek.get_value()));
		langTocrmLangMap.put("he", new Integer(HardcodedConstants.crmLanguage.crmLanguageHebrew.get_value()));
		langTocrmLangMap.put("ro", new Integer(HardcodedConstants.crmLanguage.crmLanguageRomanian.get_value()));
		langTocrmLangMap.put("sq", new Integer(HardcodedConstants.crmLanguage.crmLanguageAlbanian.get_value()));
		langTocrmLangMap.put("is", new Integer(HardcodedConstants.crmLanguage.crmLanguageIcelandic.get_value()));
		langTocrmLangMap.put("ca", new Integer(HardcodedConstants.crmLanguage.crmLanguageCatalan.get_value()));
		langTocrmLangMap.put("cy", new Integer(HardcodedConstants.crmLanguage.crmLanguageWelsh.get_value()));
		langTocrmLangMap.put("uk", new Integer(HardcodedConstants.crmLanguage.crmLanguageUkrainian.get_value()));
		langTocrmLangMap.put("bg", new Integer(HardcodedConstants.crmLanguage.crmLanguageBulgarian.get_value()));
		langTocrmLangMap.put("sr", new Integer(HardcodedConstants.crmLanguage.crmLanguageSerbian.get_value()));
		langTocrmLangMap.put("be", new Integer(HardcodedConstants.crmLanguage.crmLanguageBelarusian.get_value()));
		langTocrmLangMap.put("ar", new Integer(HardcodedConstants.crmLanguage.crmLanguageArabic.get_value()));
		langTocrmLangMap.put("da", new Integer(HardcodedConstants.crmLanguage.crmLanguageDanish.get_value()));
	}
	
	/**
	 * Shared with InputView, which gets it in the constructor, and with the listener, which is set
	 * on it.
	 */
	public PrefixListManager prefix_manager=new PrefixListManager();
	/**
	 * Copies the word into a fixed 80-char buffer whose unused tail stays zero, then hands that
	 * buffer to the input view as the recognizer's prefix.
	 */
	private void setPrefixWord(String word)
	{
		final short MAX_WORD_LENGTH=80;
		char[] prefix_word=new char[MAX_WORD_LENGTH];
		if (word.length()>=MAX_WORD_LENGTH)//keep the letters nearest the cursor and room for the closing zero
			word=word.substring(word.length()-MAX_WORD_LENGTH+1);
		int word_length=word.length();
		// Copying stops at word_length, so an empty word sends an all-zero buffer.
		for (int ind=0;ind<word_length;++ind)
			prefix_word[ind]=word.charAt(ind);
		input_view.SetPrefixWord(prefix_word,(short)1,(short)0);
	}
	
	/**
	 * Uses the smaller selection end as the caret, so a backward selection gives the same prefix.
	 * Example: field "hello world", caret at 5 gives "hello". The prefix is sent only when it
	 * differs from the last known one.
	 */
	public void setPrefixBeforeRecognition()
	{
		int st_pos=external_etext.getSelectionStart();
		int fin_pos=external_etext.getSelectionEnd();
		
		int cursor_pos=st_pos<fin_pos?st_pos:fin_pos;
		String current_text="";
		// An empty field leaves current_text as "", so the substring call is never made on empty
		// text.
		String full_text=external_etext.getText().toString();		
		if (full_text!=null && full_text.length()>0 )
			current_text=external_etext.getText().toString().substring(0,cursor_pos);
		if (core_recognized_string==null || !current_text.equals(core_recognized_string))
		{
			core_recognized_string=null;
			setPrefixWord(current_text);
			core_recognized_string=current_text;
		}		
	}
		
	/**
	 * Does nothing while the input view is absent.
	 */
	public void checkPenReaderSettings(BasePenReaderSettings base_settings)
	{
		if (input_view!=null)
			input_view.checkSettings(base_settings);
	}
	
	
	/**
	 * The watcher also fires on this class's own setText calls, so the stop flag is refreshed
	 * after every edit made here, not only after the user's edits.
	 */
	public void setExternalEditText(EditText etext)
	{
		external_etext=etext;
		external_etext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {
            	if (input_view!=null)
            		recognition_stopped_by_external_change=input_view.StopRecognition();//to avoid deleting external text
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
		// Starts the recognizer with an empty prefix for the newly attached field.
		setPrefixWord("");
	}
	
	/**
	 * Static so the native core can be loaded before any view exists.
	 */
	public static void initPenCore(Context context, String dat_folder_path)
	{
		PenReaderView.InitCore(context, dat_folder_path);
	}
	
	/**
	 * The charset is set right after the core is loaded, because it depends on main_language_id
	 * and the loaded core.
	 */
	public void initPenReader( String dat_folder_path)
	{
		initPenCore(context_,dat_folder_path);
		setCharset();
	}
	
	/**
	 * Pending strokes are cleared before the touch goes to the listener; with no listener the tap
	 * is ignored and the strokes stay.
	 */
	public void onTap(MotionEvent event)
	{	
		if (penreaderListener!=null)
		{	
			clearView();
			penreaderListener.dispatchTouchEvent(event);
		}	
	}

	/**
	 * Changes the charset only when the listener's code maps to a known id that differs from the
	 * current one. Example: "de" while English is active switches to German; an unmapped code such
	 * as "xx" changes nothing.
	 */
	public void CheckContext()
	{
		if (penreaderListener!=null)
		{
			String evrivoLang=penreaderListener.getLanguageIsoCode();
			if (evrivoLang!="")
			{
				Integer new_language_id=langTocrmLangMap.get(evrivoLang);						  
				if (new_language_id!=null && new_language_id.intValue()!=main_language_id)
				{
					main_language_id=(char) new_language_id.intValue();
					setCharset();
				}
			}
		}
	}
	
	private void createButtons(Context context,int left_arrow_resource,int context_change_resource,
							   int space_resource_id,int hide_resource_id)
	{
	   
	   // Each button gets its own drawable object, and every one is set to alpha 180 of 255 so the
	   // buttons show part of the input view beneath them.
	   Drawable background_drawable_chl=context.getResources().getDrawable(android.R.drawable.btn_default);
	   Drawable background_drawable_mcl=context.getResources().getDrawable(android.R.drawable.btn_default);
	   Drawable background_drawable_ds=context.getResources().getDrawable(android.R.drawable.btn_default);
	   Drawable background_drawable_spb=context.getResources().getDrawable(android.R.drawable.btn_default);
	   Drawable background_drawable_hb=context.getResources().getDrawable(android.R.drawable.btn_default);
	   Drawable background_drawable_prb=context.getResources().getDrawable(android.R.drawable.btn_default);
	   change_input_lang_button=new ImageButton(context);
	   move_cursor_left_button=new ImageButton(context);
	   delete_symbol_button=new ImageButton(context);
	   space_button=new ImageButton(context);
	   hide_button=new ImageButton(context);
	   preferences_button=new ImageButton(context);
	   background_drawable_chl.setAlpha(180);
	   background_drawable_mcl.setAlpha(180);
	   background_drawable_ds.setAlpha(180);
	   background_drawable_spb.setAlpha(180);
	   background_drawable_hb.setAlpha(180);
	   background_drawable_prb.setAlpha(180);
	   change_input_lang_button.setBackgroundDrawable(background_drawable_chl);
	   move_cursor_left_button.setBackgroundDrawable(background_drawable_mcl);
	   delete_symbol_button.setBackgroundDrawable(background_drawable_ds);
	   space_button.setBackgroundDrawable(background_drawable_spb);
	   hide_button.setBackgroundDrawable(background_drawable_hb);
	   preferences_button.setBackgroundDrawable(background_drawable_prb);
	   if (context_change_resource!=0)
	      change_input_lang_button.setImageResource(context_change_resource);
	   if (space_resource_id!=0)
		   space_button.setImageResource(space_resource_id);
	   if (left_arrow_resource!=0)
		   move_cursor_left_button.setImageResource(left_arrow_resource);
	   // The delete button always shows the platform revert icon.
	   Drawable undo_drawable=context.getResources().getDrawable(android.R.drawable.ic_menu_revert);
	   delete_symbol_button.setImageDrawable(undo_drawable);
	   // A hide resource of 0 falls back to the platform close icon.
	   if (hide_resource_id!=0)
	      hide_button.setImageResource(hide_resource_id);
	   else
	   {
	      Drawable hide_drawable=context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
	      hide_button.setImageDrawable(hide_drawable);
	   }
	   Drawable prefs_drawable=context.getResources().getDrawable(android.R.drawable.ic_menu_preferences);
	   preferences_button.setImageDrawable(prefs_drawable);
	   // Hiding clears pending strokes and only makes the view invisible; it stays in its parent.
	   hide_button.setOnClickListener(new OnClickListener(){
		   public void onClick(View v) {
		       clearView();
		       self_ref.setVisibility(INVISIBLE);
		    }
	   });
	   
	   // On press, any queued repeat is removed before posting, so only one repeat chain runs and
	   // the first deletion happens at once. Release or cancel stops it. Returning false leaves
	   // the button's own touch handling in place.
	   delete_symbol_button.setOnTouchListener(new OnTouchListener(){
		   public boolean onTouch(View touched_view, MotionEvent motion_event) {
			   int action=motion_event.getAction();
				if (action==MotionEvent.ACTION_DOWN)
				{
					PRHandler.removeCallbacks(mUpdateTask);
				    PRHandler.post(mUpdateTask);
				}
				else if (action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL)
					PRHandler.removeCallbacks(mUpdateTask);
				return false;
		    }
	   });

	   // Moves the caret one place left, stopping at 0, and collapses any selection to that single
	   // point.
	   move_cursor_left_button.setOnClickListener(new OnClickListener(){
		   public void onClick(View v) {
			   int cursor_pos=external_etext.getSelectionStart();
			   int new_cursor_pos=cursor_pos>0?cursor_pos-1:0;
			   external_etext.setSelection(new_cursor_pos);
		    }
	   });
	   
	   // Space goes through handleCharacters, so it replaces a selection and feeds the recognizer
	   // just as recognized characters do.
	   space_button.setOnClickListener(new OnClickListener(){
		   public void onClick(View v) {
		        handleCharacters(" ");
		    }
	   });
	   
	   change_input_lang_button.setOnClickListener(new OnClickListener(){
		   public void onClick(View v) {
		   }
	   });
	   
	   preferences_button.setOnClickListener(new OnClickListener(){
		   public void onClick(View v) 
		   {
			   penreaderListener.callPenReaderSettings();
		   }
	   });
	   
	}
	
	/**
	 * Each button has weight 1, so two buttons in portrait or three in landscape split the strip
	 * evenly.
	 */
	private LinearLayout createButtonsLayout(boolean is_portrait,Context context)
	{
	   //create buttons layout
	   LinearLayout buttons_layout=new LinearLayout(context);
	   if (is_portrait)
	     buttons_layout.setOrientation(LinearLayout.HORIZONTAL);
	   else
	     buttons_layout.setOrientation(LinearLayout.VERTICAL);
	   LinearLayout.LayoutParams button_params;
	   if (is_portrait)
	      button_params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	   else
	      button_params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	   button_params.weight=1;
	   if (!is_portrait)
		   buttons_layout.addView(hide_button, button_params);
	   buttons_layout.addView(space_button, button_params);
	   buttons_layout.addView(delete_symbol_button, button_params);
	   return buttons_layout;
	}
	
	/**
	 * Returns a lowercase copy of the whole field text, not only the part before the caret.
	 */
	public char[] getEditFieldText()
	{
		String low_case_string=external_etext.getText().toString().toLowerCase();
		return low_case_string.toCharArray();
	}
	
	
	/**
	 * One empty slot is passed for older dictionary paths and ids. A missing native library is
	 * swallowed, so the view still gets built.
	 */
	public static void InitCore(Context context, String dat_folder_path)
	{
		final short max_old_dicts_number=1;
		String[] OldDictionariesPathes=new String[max_old_dicts_number];
		int[] dictionaries_crmIDs=new int[max_old_dicts_number];
		
		try
		{
		NativeFunctionsHolder.crInit(dat_folder_path,//dat_folder_path
									context.getFilesDir().getAbsolutePath(),//writable_folder_path
									OldDictionariesPathes,
									dictionaries_crmIDs);
		}
		catch (UnsatisfiedLinkError e)
		{
		}
	}
	
	
	/**
	 * Replaces the whole field with the best word and puts the caret at its end; when the stop
	 * flag is set, this one result is skipped and the flag is reset.
	 */
	public void outputBestWord(final String best_word)
	{
	   if (!recognition_stopped_by_external_change)
	   {  
		   core_recognized_string=""+best_word;
		   external_etext.setText(best_word);
		   external_etext.setSelection(best_word.length());
	   }
	   else
		   recognition_stopped_by_external_change=false;   
	}
	   
	
	/**
	 * Normalizes the selection, splits the text into the part before it and the part after it, and
	 * applies each character in turn. Example: "cat" with the caret at 3 plus "s" gives "cats",
	 * the caret moves to 4 and 's' is fed to the recognizer.
	 */
	public void handleCharacters(String characters)
	{
	   int start_position=external_etext.getSelectionStart();
	   int end_position=external_etext.getSelectionEnd();
	   if (end_position<start_position)
	   {
		   int buf_position=start_position;
		   start_position=end_position;
		   end_position=buf_position;
	   }
	   String old_text=external_etext.getText().toString();
	   String new_text=old_text.substring(0,start_position);
	   String remain=old_text.substring(end_position,old_text.length());
	   
	   for (int i=0;i<characters.length();i++)
	   {
	      char ch=characters.charAt(i);
	      if (ch=='\b')//\b handling
	      {	
	         // Since && binds tighter than ||, a char is removed when the caret is collapsed and
	         // text precedes it, or when the text has grown beyond start+1. Example: "cat", caret
	         // 3, "\b" gives "ca".
	         if (new_text.length()>0 && end_position==start_position || new_text.length()>start_position+1)
  	           new_text=new_text.substring(0, new_text.length()-1);
	      }
	      else if (ch=='\t')//\t handling
	    	 new_text+="\t";
	      else
	      {
	    	  // A char is added to the recognizer's word beginnings only when nothing follows the
	    	  // caret.
	    	  if (remain.length()==0)
	    	     input_view.AddLastSymbolToWordBegs(ch);
	    	  new_text+=ch;
	      }
	   }
	   // The caret goes after the inserted text and before the text that followed the caret.
	   int cursor_pos=new_text.length();
	   if (remain.length()>0)
	   {
		   // When text followed the caret, the whole joined text is sent as the prefix.
		   new_text+=remain;
		   setPrefixWord(new_text);
	   }
	   core_recognized_string=""+new_text;
	   external_etext.setText(new_text);
	   external_etext.setSelection(cursor_pos);
	}
	
	/**
	 * Resets the input view: closing, then extra strokes, then the handwriting flags.
	 */
	public void clearView()
	{
		input_view.closing();
		input_view.clearExtraStrokes();
		input_view.clear_hwr_flags();
	}
	
	/**
	 * Removes the char before a collapsed caret, or just the selected range when one exists, then
	 * sends the text before the caret as the prefix. Example: "hello" with the caret at 3 gives
	 * "helo" and caret 2; selection 1..3 gives "hlo" and caret 1.
	 */
	public void deleteLastLetter()
	{
	   int start_position=external_etext.getSelectionStart();
	   int end_position=external_etext.getSelectionEnd();
	   String old_text=external_etext.getText().toString();
	   
	   if (end_position<start_position)
	   {
		   int buf_position=start_position;
		   start_position=end_position;
		   end_position=buf_position;
	   }
	   String new_text=old_text.substring(0,start_position);
	   String new_text_before_cursor=old_text.substring(0,start_position);
	   if ((new_text.length()>0 && end_position==start_position) && start_position>0)
		   new_text=new_text.substring(0, start_position-1);
	   else
		   new_text=new_text.substring(0, start_position);
	   int cursor_pos=new_text.length();
	   new_text_before_cursor=new_text;
	   new_text+=old_text.substring(end_position, old_text.length());
	   external_etext.setText(new_text);
	   external_etext.setSelection(cursor_pos);
	   
	   setPrefixWord(new_text_before_cursor);
	   core_recognized_string=new_text_before_cursor;
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the view. It runs the delete repeats and sends the language-switch message to
	 * onNextLanguage.
	 */
	public Handler PRHandler=new Handler()
	{
	    public void handleMessage(Message msg)
	    {
	        switch (msg.what)
	        {
	        	case HardcodedConstants.SWITCHLANGIDENTIFIER:
	        	{
	        		onNextLanguage();	        		
	        	}break;
	        }
	        super.handleMessage(msg);
	    }		
	};

	//repeats letter deletion every 100 ms while the delete button is held
	private Runnable mUpdateTask=new Runnable()
	{
		public void run()
		{
			deleteLetter();
			// Re-posts itself 100 ms later and keeps going until the delete button's release
			// removes it.
			PRHandler.postAtTime(this,SystemClock.uptimeMillis() + 100);
		}
	};
	
	/**
	 * An empty field only resets the prefix. Otherwise, unless the input view keeps only the best
	 * result, '\b' goes to the recognizer. If the caret is collapsed at the end and the field
	 * still matches the last recognized text, a non-empty new best word replaces the field; in
	 * every other case one letter is deleted. After that, prefixes are reported to the listener.
	 */
	public void deleteLetter()
	{
	   int start_position=external_etext.getSelectionStart();
	   int end_position=external_etext.getSelectionEnd();
	   String old_text=external_etext.getText().toString();
	   String recognized_word="";
	   if (old_text.equals(""))
		   setPrefixWord("");
       else if (!input_view.shouldKeepOnlyBestInAccumulation())
       {
    	   input_view.AddLastSymbolToWordBegs('\b');
    	   char[] best_word_char=input_view.GetBestWord();
    	   if (best_word_char!=null)
    		   recognized_word=String.valueOf(best_word_char);
    	   if (start_position==end_position && core_recognized_string!=null && core_recognized_string.equals(old_text)
    	   &&  end_position==old_text.length() && recognized_word.length()!=0)
    	   {
    		   core_recognized_string=recognized_word;
    		   external_etext.setText(recognized_word);
    		   external_etext.setSelection(recognized_word.length());
    	   }
    	   else
	     	   deleteLastLetter();
    	   //update word prefixes
    	   char [][] output_prefixes=new char[100][];
           int prefixes_cnt=input_view.GetWordsPrefixes(output_prefixes);
           String prefix;
           for (int pri=0;pri<prefixes_cnt;++pri)
           {
        	   prefix=String.valueOf(output_prefixes[pri]);
        	   penreaderListener.hasWordsStartingWith(prefix,false);
           }
           penreaderListener.informListBegsEnd();
       }
	   else
		   deleteLastLetter();		
	}

	public void onNextLanguage()
	{
		
	}
	
	/**
	 * True only for Arabic and Hebrew.
	 */
	public boolean isSeparateLanguage()
	{
		   if ((main_language_id==HardcodedConstants.crmLanguage.crmLanguageArabic.get_value()) ||
		  	   (main_language_id==HardcodedConstants.crmLanguage.crmLanguageHebrew.get_value()))
			   return true;
		   return false;
	}
	
	/**
	 * Sends the current language as a one-element charset, the extra symbols, space as a
	 * non-punctuation symbol, and the multigraph time, which is 1000 until the input view exists.
	 * Native link errors are ignored.
	 */
	private void setCharset()
	{	
	   final int multigraph_max_time_def=1000;
	   char[] char_set=new char[1];
	   char_set[0]=main_language_id;
	   try
	   {
		   int multigraph_max_time_;
		   if (input_view!=null)
		      multigraph_max_time_=input_view.multigraph_max_time;
		   else
			  multigraph_max_time_=multigraph_max_time_def;//default 
		   char[] not_punct_symbols={' '};
	       additional_symbols_=new char[3];
	       additional_symbols_[0]='-';
	       additional_symbols_[1]=' ';
	       additional_symbols_[2]='\'';
	       NativeFunctionsHolder.crSetActiveCharSets(char_set,additional_symbols_,not_punct_symbols,multigraph_max_time_);
	   }
	   catch (UnsatisfiedLinkError e)
	   {		  
	   }
	}
	
/**
 * Null until the constructor creates it after initPenReader, which is why setCharset checks it for
 * null.
 */
private InputView input_view;
}
