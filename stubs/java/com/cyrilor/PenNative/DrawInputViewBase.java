// Stand-in for the PenReader library's DrawInputViewBase (libPenReader_core and its Java part can't be had).
// It is the plain stroke-collecting view: it draws the strokes, hands taps and the left-swipe backspace to the
// subclass hooks, and keeps the word prefix the panel feeds it. No recognition engine is rebuilt: a finished
// handwriting is cleared after the recognition delay without a result, as the library does when it finds none.
package com.cyrilor.PenNative;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DrawInputViewBase extends View {

	public static class StrokePoint {
		public float x_;
		public float y_;

		public StrokePoint(float x, float y) {
			x_ = x;
			y_ = y;
		}
	}

	/** Delayed step on the view's handler; cancel() drops it. */
	public class DelayedTask implements Runnable {
		public void run() {
			recognitionFinished();
		}

		public void cancel() {
			myViewMessageHandler.removeCallbacks(this);
		}
	}

	public short pane_content = 4;
	public boolean use_word_accumulator = true;
	public boolean use_dict_function = false;
	public boolean use_x_shift = true;
	public boolean is_waiting_for_letter_part = false;
	public boolean extra_is_filling = false;
	public boolean is_handwriting = false;
	public boolean is_recognizing = false;
	public boolean is_outputing_from_mega_graph = false;
	public Object recognize_sync_obj = new Object();
	public int strokes_color = 0xFF0000FF;
	public int strokes_old_color = 0xAA0000FF;
	public int pen_width = 11;
	public int multigraph_max_time = 1000;
	public int recognition_time_delay = 300;
	public PrefixListManager prefix_manager;
	public float PathLength = 0;
	public List<List<StrokePoint>> strokes = new ArrayList<List<StrokePoint>>();
	public List<StrokePoint> stroke_current = new ArrayList<StrokePoint>();
	public Handler myViewMessageHandler;
	public DelayedTask timer;
	public DelayedTask timer_mg;
	public Path mPath_draw;
	public String output_text = "";

	private final StringBuilder word_begs = new StringBuilder();
	private final Paint paint = new Paint();

	public DrawInputViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		myViewMessageHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.what == 1112) {
					clearExtraStrokes();
				}
			}
		};
		Initialize();
	}

	protected void Initialize() {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		TouchEventWrapper touch = new TouchEventWrapper(event, this);
		float x = touch.getX();
		float y = touch.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return touch_start(x, y);
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			return true;
		case MotionEvent.ACTION_UP:
			touch_up(x, y, event);
			return true;
		}
		return false;
	}

	protected boolean touch_start(float x, float y) {
		if (timer != null) timer.cancel();
		is_handwriting = true;
		stroke_current = new ArrayList<StrokePoint>();
		stroke_current.add(new StrokePoint(x, y));
		PathLength = 0;
		if (mPath_draw == null) mPath_draw = new Path();
		mPath_draw.moveTo(x, y);
		invalidate();
		return true;
	}

	protected void touch_move(float x, float y) {
		if (stroke_current.isEmpty()) return;
		StrokePoint last = stroke_current.get(stroke_current.size() - 1);
		PathLength += (float) Math.hypot(x - last.x_, y - last.y_);
		stroke_current.add(new StrokePoint(x, y));
		if (mPath_draw != null) mPath_draw.lineTo(x, y);
		invalidate();
	}

	protected void touch_up(float x, float y, MotionEvent event) {
		touch_move(x, y);
		if (checkTapClose(event)) return;
		if (checkMomentBackspace()) {
			stroke_current = new ArrayList<StrokePoint>();
			return;
		}
		strokes.add(stroke_current);
		stroke_current = new ArrayList<StrokePoint>();
		is_recognizing = true;
		timer = new DelayedTask();
		myViewMessageHandler.postDelayed(timer, recognition_time_delay);
	}

	/** The recognition delay is over; with no engine there is no result to output. */
	private void recognitionFinished() {
		is_recognizing = false;
		is_handwriting = false;
		clearExtraStrokes();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPath_draw != null) {
			paint.setColor(strokes_color);
			paint.setStrokeWidth(pen_width);
			canvas.drawPath(mPath_draw, paint);
		}
	}

	protected boolean checkTapClose(MotionEvent event) {
		return false;
	}

	protected boolean checkMomentBackspace() {
		return false;
	}

	protected void deleteLetter() {
	}

	protected void processContextCode() {
	}

	protected void processOutput() {
	}

	public boolean shouldKeepOnlyBestInAccumulation() {
		return false;
	}

	protected boolean shouldRecognizeDictPhrasesAsWords() {
		return false;
	}

	protected void rotate_pen_color() {
	}

	/** Sets the word the next handwriting continues (zero-terminated). */
	public void SetPrefixWord(char[] word, short startkey, short acceptonsuccessful) {
		word_begs.setLength(0);
		for (int i = 0; i < word.length && word[i] != 0; i++)
			word_begs.append(word[i]);
	}

	/** Stops a pending recognition; true when one was pending. */
	public boolean StopRecognition() {
		boolean pending = is_recognizing;
		if (timer != null) timer.cancel();
		if (timer_mg != null) timer_mg.cancel();
		if (pending) recognitionFinished();
		return pending;
	}

	public void AddLastSymbolToWordBegs(char symbol) {
		if (symbol == '\b') {
			if (word_begs.length() > 0) word_begs.setLength(word_begs.length() - 1);
		} else {
			word_begs.append(symbol);
		}
	}

	/** The recognizer's best word; without an engine there is none. */
	public char[] GetBestWord() {
		return null;
	}

	/** The recognizer's word prefixes; without an engine there are none. */
	public int GetWordsPrefixes(char[][] result) {
		return 0;
	}

	public void closing() {
		if (timer != null) timer.cancel();
		if (timer_mg != null) timer_mg.cancel();
		stroke_current = new ArrayList<StrokePoint>();
	}

	public void clearExtraStrokes() {
		strokes.clear();
		mPath_draw = null;
		invalidate();
	}

	public void clear_hwr_flags() {
		is_waiting_for_letter_part = false;
		extra_is_filling = false;
		is_handwriting = false;
		is_recognizing = false;
		is_outputing_from_mega_graph = false;
	}
}
