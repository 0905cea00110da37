/*
 * Turns pen strokes into text input for a parent PenReaderView by overriding hooks of
 * DrawInputViewBase and forwarding results, taps, letter deletions and context codes to that
 * parent. A touch start first asks the parent to check its context and save the prefix of the last
 * word. Short first strokes become taps and long, flat, leftward first strokes become a backspace;
 * both reset the inherited recognition flags and timers. Defaults set in the constructor are
 * overwritten whenever checkSettings copies in a BasePenReaderSettings.
 */
package com.application.PenReaderInApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.cyrilor.PenNative.DrawInputViewBase;
import com.cyrilor.PenNative.HardcodedConstants;
import com.cyrilor.PenNative.NativeFunctionsHolder;
import com.cyrilor.PenNative.PrefixListManager;

public class InputView extends DrawInputViewBase{
	
	
	private PenReaderView parent_view = null;
	
	//=========================================
	//feature - when rotate pen color!
	//=========================================
	private int colors_array[] = null;
	
	//=========================================
	//feature - max path length still treated as a tap
	//=========================================
	private float DotSizeToPassEvent = 20.0f;
	/**
	 * Holds a copy made with MotionEvent.obtain in checkTapClose, so it stays usable after the
	 * framework recycles the original event; message 1112 is sent right after it is set.
	 */
	MotionEvent event_ = null;
	
	public InputView(Context context, PenReaderView parent, PrefixListManager pr_manager) { 
		
		super(context, null);

		  parent_view = parent;
		  prefix_manager = pr_manager;
		  
		  requestLayout(); 

		  pane_content = 4;
		 use_word_accumulator = true;
		 // The dictionary is on here, while BasePenReaderSettings defaults it to off;
		 // checkSettings later replaces this value.
		 use_dict_function = true;
		 use_x_shift = true;
		  recognize_sync_obj = new Object();
        
		  
		  //colors for rotating
		  int colors_array_[] = {0xFF0000, 0xFFFF00,0x00FF00,0x00FFFF,0x0000FF,0xFF00FF};
		  // The palette entries have no alpha byte; rotate_pen_color adds it when it picks an
		  // entry.
		  colors_array = colors_array_;
		  
		  //default color for pen
		  strokes_color = 0xFF0000FF;
		  
		
		  strokes_old_color = 0xAA0000FF;
		  
		  //current resolution
		  float scale = getResources().getDisplayMetrics().density;
		  
		  //scale circle size
		  DotSizeToPassEvent = scale * DotSizeToPassEvent; 
		  
	   }
	
	
	@Override
	protected void Initialize()
	{
		super.Initialize();
	}
	
	@Override
	protected boolean touch_start(float x, float y)
	{
		//check current context
		 parent_view.CheckContext();
		 
		 //save prefix from this last word
		 parent_view.setPrefixBeforeRecognition();
		// The parent is told before the base class starts the stroke, so the prefix it saves
		// predates recognition of this stroke.
		return super.touch_start(x, y);
	}
	
	
	@Override
	protected boolean  checkTapClose(MotionEvent event)//returns true, if it was handled as a tap
	{
		
		// A tap needs no pending letter part, no extra filling, no earlier strokes, and a path no
		// longer than DotSizeToPassEvent, which the constructor scaled by density (20 becomes 40
		// at density 2).
		if(!is_waiting_for_letter_part && !extra_is_filling && PathLength<=DotSizeToPassEvent && (strokes==null || strokes.size()==0))
		{
			event_ = MotionEvent.obtain(event);
			Message msg_nw = new Message();
			msg_nw.what = 1112;
			myViewMessageHandler.sendMessage(msg_nw);			
			
			// Clearing every state flag and cancelling both timers stops a scheduled recognition
			// from firing after the tap.
			is_handwriting = false;
			is_recognizing = false;
			extra_is_filling = false;
			is_outputing_from_mega_graph = false;
	        is_waiting_for_letter_part = false;
	        if(timer!=null) timer.cancel();
	        if(timer_mg!=null) timer_mg.cancel();
	        

	    	mPath_draw = null;
	    	invalidate();
			
			parent_view.onTap(event);
			
			return true;
		}
		
		return false;
	}
	
	@Override
	protected boolean checkMomentBackspace()
	{
		if(is_waiting_for_letter_part || extra_is_filling)
    		return false;
    	
    	// The gesture counts only as the first stroke of an input.
    	if(strokes!=null && strokes.size() > 0)
    		return false;
    	
		/****************************************************************************************/
		//Check if it's "moment-back" gesture
    	int len = stroke_current.size();
		boolean is_backspace = true;
		// stroke_current must hold at least one point here.
		float last_x = stroke_current.get(0).x_;
		float last_y = stroke_current.get(0).y_;
		float buf_x = stroke_current.get(0).x_;
		float buf_y = stroke_current.get(0).y_;
		
		float min_x = last_x;
		float max_x = last_x;

		float min_y = last_y;
		float max_y = last_y;
		
		float right_shift = 0.0f; 
		
		for(int i=1 ; i<len; ++i)
		{
			last_x = buf_x;
			last_y = buf_y;
			
			buf_x = stroke_current.get(i).x_;
			buf_y = stroke_current.get(i).y_;			

			// right_shift adds up only rightward steps, so a stroke that doubles back builds up
			// shift even when its net motion is leftward.
			if(buf_x > last_x ) 
				right_shift += (buf_x - last_x);
				
			if(buf_x < min_x) min_x = buf_x;
			if(buf_x > max_x) max_x = buf_x;
			
			if(buf_y < min_y) min_y = buf_y;
			if(buf_y > max_y) max_y = buf_y;
		}
		
		// For a stroke 200 wide, more than 20 of total rightward motion rules out backspace.
		if(right_shift > (max_x - min_x)/10.0f )
			is_backspace = false;
		
		//The stroke must be long, flat and drawn leftwards
		if(is_backspace && len>1 && (max_x - min_x) > 4.0f*(max_y - min_y) && (max_x - min_x) > 40.0f)
    	{
        	// Stop handwriting
			is_handwriting = false;
			is_recognizing = false;
			extra_is_filling = false;
			is_outputing_from_mega_graph = false;
	        is_waiting_for_letter_part = false;
	        if(timer!=null) timer.cancel();
	        if(timer_mg!=null) timer_mg.cancel();
	        
	        // Undraw strokes
	    	mPath_draw = null;

    		//Стирнуть букву
	    	deleteLetter();
    		
    		invalidate();
		return true;
    	}
		
		return false;
	}
	
	@Override
	protected void deleteLetter()
	{
		parent_view.deleteLetter();		
	}
	
	// Handle context code
	@Override
	protected void processContextCode() {
		Message msg = new Message();
    	msg.what = HardcodedConstants.SWITCHLANGIDENTIFIER;
    	msg.arg1 = -1;
    	// arg1 = -1 goes with the language-switch code to the parent's PRHandler.
    	parent_view.PRHandler.sendMessage(msg);	
		
	}
	
	@Override
	protected void processOutput() {
		// Pane content 3, or a disabled accumulator, sends the raw output_text; otherwise the
		// native best word is sent, and a null result becomes an empty string.
		if(pane_content != 3 && use_word_accumulator)
    	{
    		String best_word = "";
    		char best_word_char[] = NativeFunctionsHolder.crGetBestWord();
    		if(best_word_char!=null) best_word = String.valueOf(best_word_char);
    		parent_view.outputBestWord(best_word);
    	}
    	
    	else
    	
    		parent_view.handleCharacters(output_text);
		
	}
	
	@Override
	public boolean shouldKeepOnlyBestInAccumulation()
	{
		return true;
	}
	
	@Override
	protected boolean shouldRecognizeDictPhrasesAsWords()
	{
		return true;
	}
	
	//color change of pen!
	@Override
	protected  void  rotate_pen_color()
	{
		//=========================================
		//feature -pen change picker
		//=========================================
		
		int red = Color.red(strokes_color);
		int green = Color.green(strokes_color);
		int blue = Color.blue(strokes_color);
		
		int rr = Color.red(colors_array[0]);
		int gg = Color.green(colors_array[0]);
		int bb = Color.blue(colors_array[0]);
		
		// The nearest palette entry is found by summed per-channel RGB difference; ties keep the
		// lower index.
		int min_dist = Math.abs(red - rr) + Math.abs(green - gg) + Math.abs(blue - bb);
		int idx = 0; 
		
		//find a min neighbour
		for(int b =0; b< colors_array.length; b++)
		{
		  rr = Color.red(colors_array[b]);
		  gg = Color.green(colors_array[b]);
		  bb = Color.blue(colors_array[b]);
		  int dist = Math.abs(red - rr) + Math.abs(green - gg) + Math.abs(blue - bb);
		  
		  if(dist < min_dist)
		  {
			  min_dist = dist;
			  idx = b;
		  }
		}
		
		//take the next color in the list
		idx++;
		// Ink 0xFF0000FF matches blue at index 4, so the next colour is index 5 (0xFF00FF); from
		// index 5 it wraps to index 0.
		if(idx >= colors_array.length) idx = 0;
		
		
		// Adding works as a bitwise OR because palette entries never set the alpha byte.
		strokes_color = 0xFF000000 + colors_array[idx];
		strokes_old_color = 0xAA000000 + colors_array[idx];
		
		//записываем в preferneces 
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor ed = spref.edit();
		ed.putInt("pen_color_picker", strokes_color);
		// commit writes the preference synchronously on the calling thread.
		ed.commit();
       
	}
	
	public boolean handleBack()
	{
		return true;
	}
	
	public void checkSettings(BasePenReaderSettings base_settings)
	{
		pane_content = base_settings.pane_content;
		use_word_accumulator = base_settings.use_word_accumulator;
		use_dict_function = base_settings.use_dict_function;
		use_x_shift = base_settings.use_x_shift;
		strokes_color = base_settings.strokes_color;
		strokes_old_color = base_settings.strokes_old_color;
		pen_width = base_settings.pen_width;
		// One delay value sets both the multigraph time limit and the recognition delay.
		multigraph_max_time = base_settings.recognition_delay;
		recognition_time_delay = multigraph_max_time;
		
	}
	
	
	
}
