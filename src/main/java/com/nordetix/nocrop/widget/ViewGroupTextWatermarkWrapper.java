package com.nordetix.nocrop.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordetix.text.manager.TextWatermarkWrapperInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A watermark wrapper around a text watermark: the text view itself or a group of text views, one
 * per line. It keeps the text and a background colour that can be cleared and restored.
 */
public class ViewGroupTextWatermarkWrapper extends ViewGroupWatermarkWrapper implements TextWatermarkWrapperInterface {
	private String mText;
	private int mBackground = Color.TRANSPARENT;

	public ViewGroupTextWatermarkWrapper(Context context) {
		super(context);
	}

	public void setText(String text) {
		mText = text;
	}

	@Override
	public String getText() {
		return mText;
	}

	@Override
	public TextView[] getTextViews() {
		List<TextView> views = new ArrayList<TextView>();
		View watermark = getWatermarkView();
		if (watermark instanceof TextView) {
			views.add((TextView) watermark);
		} else if (watermark instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) watermark;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i) instanceof TextView) {
					views.add((TextView) group.getChildAt(i));
				}
			}
		}
		return views.toArray(new TextView[views.size()]);
	}

	@Override
	public TextPaint getTextPaint() {
		return getTextViews()[0].getPaint();
	}

	@Override
	public boolean isWatermarkBackgroudEnable() {
		return true;
	}

	@Override
	public int getWatermarkBackgroud() {
		return mBackground;
	}

	@Override
	public void setWatermarkBackgroud(int color) {
		mBackground = color;
		restoreWatermarkBackgroud();
	}

	@Override
	public void clearWatermarkBackgroud() {
		getWatermarkView().setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void restoreWatermarkBackgroud() {
		getWatermarkView().setBackgroundColor(mBackground);
	}
}
