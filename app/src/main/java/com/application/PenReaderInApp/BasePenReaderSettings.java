package com.application.PenReaderInApp;

public class BasePenReaderSettings {
	public short pane_content = 4; // What character group user
	// wants in the pane
	public boolean use_word_accumulator = true; // auto-suggest choices
	// (true) or output after a pause (false)
	public boolean use_dict_function = false; // dictionary function on/off
	public boolean use_x_shift = true; // letters move right on x coordinate
	// and do not overlap 
	public int strokes_color = 0xFF0000FF; // Ink color
	public int strokes_old_color = 0xAA0000FF; // line color used to show strokes under construction 
	public int pen_width = 11; // Ink width 
	public int recognition_delay = 300; // Milliseconds to delay before starting to recognize and showing results after the pen stops
	
	

}
