/*
 * Holds one shared instance, made by the first init call from the application context; getInstance
 * returns null until then. The instance keeps the display density and a font loaded from the app's
 * assets. render lays the spanned text out in black with that font at the given size, then gives
 * each laid-out line its own bitmap, sized to the line's width and height.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws styled text that the browser cannot show (phonetic and deleted characters) into
 * bitmaps, one per line, for the article page.
 */
public class PhoneticRenderer {
	private static PhoneticRenderer instance;
	private final float density;
	private final Typeface typeface;

	private PhoneticRenderer(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
	}

	public static synchronized void init(Context context) {
		if (instance == null)
			instance = new PhoneticRenderer(context.getApplicationContext());
	}

	public static synchronized PhoneticRenderer getInstance() {
		return instance;
	}

	public final float getDensity() {
		return density;
	}

	public final List<Bitmap> render(SpannableStringBuilder text, float textSize, int maxWidth) {
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		paint.setColor(Color.BLACK);
		// The layout width is the text's one-line width, capped at maxWidth and rounded up, with a
		// floor of 1 pixel. For example, 250.3 with a cap of 200 gives 200, and 80.2 gives 81.
		int width = Math.max(1, (int) Math.ceil(Math.min(Layout.getDesiredWidth(text, paint), maxWidth)));
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		List<Bitmap> lines = new ArrayList<Bitmap>();
		for (int line = 0; line < layout.getLineCount(); line++) {
			int top = layout.getLineTop(line);
			int lineWidth = Math.max(1, (int) Math.ceil(layout.getLineWidth(line)));
			// The floor of 1 keeps an empty line from asking Bitmap.createBitmap for a zero size,
			// which it rejects.
			Bitmap bitmap = Bitmap.createBitmap(lineWidth, Math.max(1, layout.getLineBottom(line) - top), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Shifting by the line's left edge and top puts that line at the bitmap's origin. The
			// whole layout is drawn, but only this line falls inside the bitmap.
			canvas.translate(-layout.getLineLeft(line), -top);
			layout.draw(canvas);
			lines.add(bitmap);
		}
		return lines;
	}
}
