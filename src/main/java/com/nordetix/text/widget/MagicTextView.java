package com.nordetix.text.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can outline its text with a stroke colour, and that remembers the name and file
 * of its typeface.
 */
public class MagicTextView extends TextView {
	/**
	 * Scaled by screen density, e.g. 2dp is 6px at density 3.
	 */
	private static final float STROKE_WIDTH_DP = 2f;

	/**
	 * 0 until set, which is a fully transparent colour, so the outline does not show.
	 */
	private int strokeColor;
	private boolean strokeEnabled;
	/**
	 * True only during the stroke pass; invalidate() checks it.
	 */
	private boolean drawingStroke;
	private String typefaceName;
	private String typefacePath;

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * name and path are only remembered for the getters; they are not used to build the typeface.
	 */
	public void setTypeface(Typeface typeface, String name, String path) {
		setTypeface(typeface);
		typefaceName = name;
		typefacePath = path;
	}

	public String getTypefaceName() {
		return typefaceName;
	}

	public String getTypefacePath() {
		return typefacePath;
	}

	/**
	 * Changes the remembered path without touching the typeface that is drawn.
	 */
	public void setTypefacePath(String path) {
		typefacePath = path;
	}

	public int getTextColor() {
		return getCurrentTextColor();
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
		invalidate();
	}

	public void enableStrokeColor() {
		strokeEnabled = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (strokeEnabled) {
			// The outline is the text drawn once more in stroke style and the stroke colour,
			// under the filled text.
			ColorStateList colors = getTextColors();
			TextPaint paint = getPaint();
			// Set before setTextColor, which calls invalidate().
			drawingStroke = true;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
			setTextColor(strokeColor);
			super.onDraw(canvas);
			// Back to FILL before the second pass, which draws the filled text.
			paint.setStyle(Paint.Style.FILL);
			// Restores the saved list with its state colours, not just the current colour.
			setTextColor(colors);
			drawingStroke = false;
		}
		super.onDraw(canvas);
	}

	@Override
	public void invalidate() {
		// Swapping the colour for the stroke pass must not schedule another draw.
		if (!drawingStroke) {
			super.invalidate();
		}
	}
}
